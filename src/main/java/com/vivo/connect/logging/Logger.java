/*
 * Static logging wrapper over VLog. Every call prefixes its tag with the shared tagPrefix, and a
 * call is dropped unless the shared logLevel is at or below its threshold: 3 for debug, 4 for info
 * and 6 for both error methods.
 */
package com.vivo.connect.logging;

import android.text.TextUtils;

import vivo.util.VLog;

/**
 * Log output with a tag prefix and a minimum log level.
 */
public class Logger {
    public static String tagPrefix = "";
    /**
     * The default of 0 passes every call. Setting 4 silences debug but keeps info and error, and
     * any value above 6 silences everything.
     */
    public static int logLevel = 0;

    public static void setLogLevel(int level){
        logLevel = level;
    }

    /**
     * Null or empty input is stored as "", so the prefix concatenation never prints the word null.
     */
    public static void setTagPrefix(final String tagPrefix) {
        Logger.tagPrefix = TextUtils.isEmpty(tagPrefix) ? "" : tagPrefix;
    }

    public static void debug(final String tag, final String info) {
        if(logLevel <= 3) {
            VLog.d(tagPrefix + tag, info);
        }
    }

    public static void error(final String tag, final String info, final Throwable tr) {
        if(logLevel <= 6) {
            VLog.e(tagPrefix + tag, info, tr);
        }
    }

    public static void info(final String tag, final String info) {
        if(logLevel <= 4) {
            VLog.i(tagPrefix + tag, info);
        }
    }

    public static void errorWithoutThrowable(final String tag, final String info) {
        if(logLevel <= 6) {
            VLog.e(tagPrefix + tag, info);
        }
    }

}
