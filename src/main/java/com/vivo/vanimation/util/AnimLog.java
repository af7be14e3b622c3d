/*
 * Static wrappers over android.util.Log that share one tag prefix. Info and warn always write,
 * while verbose and debug write only when the flag below is set.
 */
package com.vivo.vanimation.util;

import android.util.Log;

/**
 * Logger of the animation library: every call adds a "VAnimation-" tag prefix. Verbose and debug
 * lines, written on every frame, are kept back unless the "VAnimation" tag is loggable at DEBUG.
 */
public class AnimLog {

    private static final String PREFIX = "VAnimation-";
    /**
     * Read once when the class loads, so raising the log level later in the same process has no
     * effect.
     */
    private static final boolean debugEnabled = Log.isLoggable("VAnimation", Log.DEBUG);

    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            // For example, verbose("Spring", msg) logs under the tag VAnimation-Spring.
            Log.v(PREFIX + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }
}
