/*
 * Stand-in for the vivo AI engine find-device SDK's logger (outside code, served by no registry):
 * hands each call on to android.util.Log.
 */
package com.vivo.aiengine.find.device.sdk.impl.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
