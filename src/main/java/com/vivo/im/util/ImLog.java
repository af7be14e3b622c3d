/*
 * Logging front end that adds the "VIVO_IM_" prefix to every tag and passes messages to VLog.
 * info, warn and error always log, while debug logs only on eng or branddebug builds or when
 * verbose is set.
 */
package com.vivo.im.util;

import android.os.Build;

import vivo.util.VLog;

public class ImLog {
    private static final String TAG_PREFIX = "VIVO_IM_";
    public static final boolean DEBUGGABLE = Build.TYPE.equals("eng") || Build.TYPE.toLowerCase().equals("branddebug");
    /**
     * Read once at class load, true when the vivolog state property is "on" or debug.MB.running is
     * 1; it is not final, so it can be changed later.
     */
    public static boolean verbose = SystemPropertyReader.get("persist.sys.vivolog.state", "off").equals("on") || SystemPropertyReader.getInt("debug.MB.running", 0) == 1;

    public static void debug(String tag, String msg) {
        if (DEBUGGABLE || verbose) {
            VLog.d(TAG_PREFIX + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        VLog.i(TAG_PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        VLog.w(TAG_PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        VLog.e(TAG_PREFIX + tag, msg);
    }
}
