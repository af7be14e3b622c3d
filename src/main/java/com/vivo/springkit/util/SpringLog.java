/*
 * Routes verbose, info and error logs to logcat under a "SpringKit-" tag prefix, but only when
 * logging was enabled at class load. That happens on eng or branddebug builds, or when both the
 * debug and log-control system properties are set.
 */
package com.vivo.springkit.util;

import android.os.Build;
import android.util.Log;

public class SpringLog {

    public static final boolean DEBUG = SystemUtils.getSystemProperty("persist.debug.springkit",
            "false").equals("true");
    public static final boolean IS_DEBUG_BUILD = Build.TYPE.equals("eng")
            || Build.TYPE.equals("branddebug");
    private static boolean logCtrlEnabled = false;
    private static boolean logEnabled = false;

    static {
        try {
            logCtrlEnabled = SystemUtils.getSystemProperty("persist.sys.log.ctrl",
                    "no").equals("yes");
            // Computed once; property changes after class load have no effect.
            logEnabled = IS_DEBUG_BUILD || (logCtrlEnabled && DEBUG);
        } catch (Exception e) {
            e("", e.getMessage());
        }

    }

    public static void v(String tag, String msg) {
        if (logEnabled) {
            Log.v("SpringKit-" + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logEnabled) {
            Log.i("SpringKit-" + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logEnabled) {
            Log.e("SpringKit-" + tag, msg);
        }
    }
}
