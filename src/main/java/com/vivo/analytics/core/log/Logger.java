/*
 * A static logging facade over android.util.Log in which every level always writes. The DEBUG,
 * VERBOSE and DEBUG_TRACE flags only matter where callers check them to guard costly messages.
 * init can only turn the flags on, because it ORs them with their current values, and it also
 * records the check flag that isCheckEnabled returns.
 */
package com.vivo.analytics.core.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's logger: hands each call on to android.util.Log under the prefix "VCA-". DEBUG is
 * switched on by init when the app is debuggable or the system property asks for it.
 */
public final class Logger {
    private static final String PREFIX = "VCA-";
    /**
     * Public and mutable, so code can switch it directly; init never sets it back to false.
     */
    public static boolean DEBUG = false;
    public static boolean VERBOSE = false;
    public static boolean DEBUG_TRACE = false;
    private static boolean checkEnabled = false;

    private Logger() {
    }

    public static void init(Context context, boolean check) {
        boolean debuggable = context != null
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Debug comes on for a debuggable app or when the system log level for the tag allows
        // DEBUG; with a null context only the log-level check counts.
        DEBUG = DEBUG || debuggable || Log.isLoggable("VivoAnalytics", Log.DEBUG);
        VERBOSE = VERBOSE || Log.isLoggable("VivoAnalytics", Log.VERBOSE);
        checkEnabled = check;
    }

    public static boolean isCheckEnabled() {
        return checkEnabled;
    }

    /**
     * Does nothing, because every call writes straight to Log and nothing is buffered.
     */
    public static void flush() {
    }

    public static void verbose(String tag, String msg) {
        // The prefix groups all SDK tags together; for example, tag "HttpClient" logs as
        // "VCA-HttpClient".
        Log.v(PREFIX + tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        Log.v(PREFIX + tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(PREFIX + tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(PREFIX + tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(PREFIX + tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }
}
