/*
 * Reports whether the active network is available and connected, returning false when there is no
 * connectivity service, no active network, or any exception.
 */
package com.vivo.livewallpaper.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import vivo.util.VLog;

public class NetworkUtils {
    private static final String TAG = "NetUtils";

    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    // Both checks must hold, so a network that is available but still CONNECTING
                    // counts as unavailable; only that false case is logged.
                    result = info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED;

                    if (!result) {
                        VLog.d(TAG, "isNetWorkAvailable = isNetOk=" + result);
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "isNetWorkAvailable error " + e.getMessage());
        }
        return false;
    }
}
