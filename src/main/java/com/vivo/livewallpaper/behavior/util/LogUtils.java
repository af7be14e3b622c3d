/*
 * A thin wrapper over VLog that prefixes every tag with WHAT, so all of the app's logs share one
 * tag prefix. Each method returns whatever the matching VLog call returns. For example,
 * debug("Foo", msg) logs under the tag BHV_U21_Light_Foo.
 */
package com.vivo.livewallpaper.behavior.util;

import vivo.util.VLog;

public class LogUtils {

    private final static String WHAT = "BHV_U21_Light_";

    public static int debug(String tag, String msg) {
        return VLog.d(WHAT + tag, msg);
    }

    public static int debugWithThrowable(String tag, String msg, Throwable e) {
        return VLog.d(WHAT + tag, msg, e);
    }

    public static int info(String tag, String msg) {
        return VLog.i(WHAT + tag, msg);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable e) {
        return VLog.e(WHAT + tag, msg, e);
    }

    public static int warn(String tag, String msg) {
        return VLog.w(WHAT + tag, msg);
    }

    public static int verbose(String tag, String msg) {
        return VLog.v(WHAT + tag, msg);
    }

    public static int error(String tag, String msg) {
        return VLog.e(WHAT + tag, msg);
    };
}
