package com.vivo.tipssdk.c;

import android.util.Log;

/**
 * Logging gate. logLevel starts at 0, so nothing is logged until setLogEnabled(true).
 */
public final class LogUtil {
    /**
     * Thresholds used below: verbose 1+, debug 2+, info 3+, warn 4+, error 5+. Values other than 1
     * to 6 log nothing.
     */
    private static int logLevel;

    /**
     * Prefixes every tag so SDK output can be filtered, e.g. "Util" becomes "_V_lib_tips_Util".
     */
    private static String buildTag(String str) {
        return "_V_lib_tips_" + str;
    }

    public static void verbose(String str, String str2) {
        switch (logLevel) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.v(buildTag(str), str2);
                return;
            default:
                return;
        }
    }

    public static void debugWithThrowable(String str, String str2, Throwable th) {
        switch (logLevel) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.d(buildTag(str), str2, th);
                return;
            default:
                return;
        }
    }

    public static void errorWithThrowable(String str, Throwable th) {
        switch (logLevel) {
            case 5:
            case 6:
                // Uses the throwable's own message as the log text, so a throwable without a
                // message logs a null text.
                Log.e(buildTag(str), th.getMessage(), th);
                return;
            default:
                return;
        }
    }

    /**
     * Only the two extremes are ever set: 6 enables every level, 0 silences all of them.
     */
    public static void setLogEnabled(boolean z) {
        if (z) {
            logLevel = 6;
        } else {
            logLevel = 0;
        }
    }

    public static void debug(String str, String str2) {
        switch (logLevel) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.d(buildTag(str), str2);
                return;
            default:
                return;
        }
    }

    public static void errorWithTrace(String str, String str2, Throwable th) {
        switch (logLevel) {
            case 5:
            case 6:
                Log.e(buildTag(str), str2, th);
                return;
            default:
                return;
        }
    }

    public static void info(String str, String str2) {
        switch (logLevel) {
            case 3:
            case 4:
            case 5:
            case 6:
                Log.i(buildTag(str), str2);
                return;
            default:
                return;
        }
    }

    public static void warn(String str, String str2) {
        switch (logLevel) {
            case 4:
            case 5:
            case 6:
                Log.w(buildTag(str), str2);
                return;
            default:
                return;
        }
    }

    public static void error(String str, String str2) {
        switch (logLevel) {
            case 5:
            case 6:
                Log.e(buildTag(str), str2);
                return;
            default:
                return;
        }
    }
}
