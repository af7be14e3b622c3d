/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Every
 * query goes through activeNetwork, so a null context, a missing service or no active network all
 * come out as false or -1 instead of throwing.
 */
package com.vivo.im.util3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity queries of the SDK.
 */
public final class NetUtils {

    private NetUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Available only means connectivity is possible; isConnected is the stricter test, and
        // getNetworkType relies on it.
        return info != null && info.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 1 for Wi-Fi, 0 for mobile data, -1 for none or any other kind.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Other connected kinds, such as Ethernet or Bluetooth, also give -1, the same as no
        // network.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : -1;
    }
}
