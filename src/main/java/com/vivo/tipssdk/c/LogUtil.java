/*
 * Filters Android logcat output through one static level: each method writes only when logLevel
 * falls in its own range, and buildTag puts a fixed prefix on every tag. setLogEnabled is the only
 * setter, and it switches between 6 (everything) and 0 (nothing). Because the field starts at 0,
 * no method logs until setLogEnabled(true) is called.
 */
package com.vivo.tipssdk.c;

import android.util.Log;

public final class LogUtil {
    /**
     * Thresholds: verbose needs 1 or more, debug 2, info 3, warn 4 and error 5. Any value outside
     * 1–6, including the initial 0, silences every method.
     */
    private static int logLevel;

    private static String buildTag(String tag) {
        return "_V_lib_tips_" + tag;
    }

    public static void verbose(String tag, String msg) {
        switch (logLevel) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.v(buildTag(tag), msg);
                return;
            default:
                return;
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        switch (logLevel) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.d(buildTag(tag), msg, tr);
                return;
            default:
                return;
        }
    }

    /**
     * The throwable's own message is used as the log text, so this takes no separate message.
     */
    public static void errorWithThrowable(String tag, Throwable tr) {
        switch (logLevel) {
            case 5:
            case 6:
                Log.e(buildTag(tag), tr.getMessage(), tr);
                return;
            default:
                return;
        }
    }

    public static void setLogEnabled(boolean enabled) {
        if (enabled) {
            logLevel = 6;
        } else {
            logLevel = 0;
        }
    }

    public static void debug(String tag, String msg) {
        switch (logLevel) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.d(buildTag(tag), msg);
                return;
            default:
                return;
        }
    }

    public static void errorWithTrace(String tag, String msg, Throwable tr) {
        switch (logLevel) {
            case 5:
            case 6:
                Log.e(buildTag(tag), msg, tr);
                return;
            default:
                return;
        }
    }

    public static void info(String tag, String msg) {
        switch (logLevel) {
            case 3:
            case 4:
            case 5:
            case 6:
                Log.i(buildTag(tag), msg);
                return;
            default:
                return;
        }
    }

    public static void warn(String tag, String msg) {
        switch (logLevel) {
            case 4:
            case 5:
            case 6:
                Log.w(buildTag(tag), msg);
                return;
            default:
                return;
        }
    }

    public static void error(String tag, String msg) {
        switch (logLevel) {
            case 5:
            case 6:
                Log.e(buildTag(tag), msg);
                return;
            default:
                return;
        }
    }
}
