/*
 * Keeps the process-wide network type and device id in volatile statics that updateNetworkState
 * refreshes. The getters only read that snapshot, so they report NET_NONE until the first update.
 * isNetworkAvailable also honours the app's choice to report without a network, and
 * isImmediateEnabled follows it.
 */
package com.vivo.analytics.core.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state the SDK works with (refreshed by updateNetworkState): 0 none, 1 Wi-Fi,
 * 2 mobile or other; and the device id the events carry.
 */
public final class FeatureUtil {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    private static volatile int netType = NET_NONE;
    /**
     * Changed only through setReportWhenNetworkUnavailable; false until then.
     */
    private static volatile boolean reportWhenNetworkUnavailable;
    private static volatile String deviceId;

    private FeatureUtil() {
    }

    @SuppressWarnings("deprecation")
    public static void updateNetworkState(Context context) {
        // Starts at NET_NONE, so an exception, a missing ConnectivityManager or a disconnected
        // network all record no network.
        int type = NET_NONE;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info != null && info.isConnected()) {
                // Any connected type that is not Wi-Fi, such as mobile or ethernet, counts as
                // NET_MOBILE.
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
            }
        } catch (Throwable ignored) {
        }
        netType = type;
        // The id is read only while it is still null; a null result or an exception leaves it
        // null, so the next update tries again.
        if (deviceId == null) {
            try {
                deviceId = DeviceIdUtils.getImei(context, false);
            } catch (Throwable ignored) {
            }
        }
    }

    public static int getNetType() {
        return netType;
    }

    public static boolean isNetworkConnected() {
        return netType != NET_NONE;
    }

    /** Connected, or the app asked to report even without a network. */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected() || reportWhenNetworkUnavailable;
    }

    public static boolean isWifiConnected() {
        return netType == NET_WIFI;
    }

    public static void setReportWhenNetworkUnavailable(boolean enable) {
        reportWhenNetworkUnavailable = enable;
    }

    /** Delayed events are kept in the database until a delayed upload. */
    public static boolean isSupportDelay() {
        return true;
    }

    /** The net type limits of the configs apply only while on a network. */
    public static boolean isFeatureEnabled() {
        return isNetworkConnected();
    }

    /** Immediate events go up at once while a network is available, else they are stored. */
    public static boolean isImmediateEnabled() {
        return isNetworkAvailable();
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
