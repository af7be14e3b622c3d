/*
 * Network callback that, when a network becomes available, broadcasts a network-ok notice inside
 * the app, but only while no account is logged in. Capability changes on validated networks are
 * logged by transport type, and losses are only logged.
 */
package com.vivo.livewallpaper.behaviorskylight;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;

public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        LogUtils.info("NetworkCallbackImpl", "网络已连接");
        boolean login = VivoAccountManager.getInstance(WallpaperApplication.getAppContext())
                .isLoggedIn();
        // When an account is logged in, no broadcast is sent, so listeners hear of connectivity
        // only in the logged-out state.
        if (!login) {
            Intent intent = new Intent("vivo.behaviorskylight.broadcast.networkok");
            LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Unvalidated changes are not logged. Wi-Fi is checked before cellular, so a network with
        // both transports logs as Wi-Fi.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            LogUtils.debug("NetworkCallbackImpl", networkCapabilities
                    .hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "WIFI" :
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?
                            "蜂窝网络" : "其他网络");
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        LogUtils.debug("NetworkCallbackImpl", "网络已断开");
    }
}
