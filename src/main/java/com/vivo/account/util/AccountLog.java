/*
 * Wraps VLog with an "AccountSDK-" tag prefix and per-level switches: debug output stays off
 * unless a system property turns it on, while info, warn and error are on by default.
 */
package com.vivo.account.util;

import vivo.util.VLog;

public class AccountLog {
    static String TAG_PREFIX = "AccountSDK-";
    static boolean traceEnabled = true;

    /**
     * Read once when the class loads; only the exact value "yes" turns debug on, and a failed or
     * empty property lookup falls back to "no".
     */
    static boolean logEnabled = DeviceInfo.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");
    static boolean infoEnabled = true;
    static boolean warnEnabled = true;
    static boolean errorEnabled = true;

    public static void debug(String tag, String msg) {
        if (logEnabled) {
            VLog.d(TAG_PREFIX + tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable t) {
        if (infoEnabled) {
            VLog.i(TAG_PREFIX + tag, msg, t);
        }
    }

    public static void info(String tag, String msg) {
        if (infoEnabled) {
            VLog.i(TAG_PREFIX + tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (warnEnabled) {
            VLog.w(TAG_PREFIX + tag, msg, t);
        }
    }

    public static void warn(String tag, String msg) {
        if (warnEnabled) {
            VLog.w(TAG_PREFIX + tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (errorEnabled) {
            // The marker is joined to msg with no separator, so msg "x" is logged as
            // "BBKAccountSDK-Exceptionx".
            VLog.e(TAG_PREFIX + tag, "BBKAccountSDK-Exception" + msg, t);
        }
    }

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            VLog.e(TAG_PREFIX + tag, msg);
        }
    }
}
