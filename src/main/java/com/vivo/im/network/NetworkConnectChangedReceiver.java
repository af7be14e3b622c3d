/*
 * Turns connectivity broadcasts into dispatcher messages: 4101 when a network is present and 4098
 * when none is. Before Lollipop, presence means a non-null active NetworkInfo; from Lollipop on,
 * it means getAllNetworks returned at least one network.
 */
package com.vivo.im.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.vivo.im.dispatch2.MessageDispatcher;
import com.vivo.im.util3.LogUtil;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = false;
        LogUtil.logDebug(TAG, "onReceive: action:" + intent.getAction());
        // Any exception, such as a missing connectivity service, ends the call with neither
        // message posted.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    connected = true;
                }
            } else {
                final Network[] networks = connectivityManager.getAllNetworks();
                // Any known network counts, whether or not it is the active one.
                connected = networks != null && networks.length > 0;
            }

            if (connected) {
                LogUtil.logDebug(TAG, "onReceive: 网络连接成功");
                MessageDispatcher.getInstance().sendEmptyMessage(4101);
            } else {
                LogUtil.logDebug(TAG, "onReceive: 网络断开");
                MessageDispatcher.getInstance().sendEmptyMessage(4098);
            }
        } catch (Exception e) {
            // ignore it
        }
    }
}
