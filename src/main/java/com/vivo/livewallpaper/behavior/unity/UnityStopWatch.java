/*
 * Logs a label with the wall-clock time in milliseconds, used to timestamp the wallpaper engine's
 * surface and visibility callbacks.
 */
package com.vivo.livewallpaper.behavior.unity;

import com.vivo.livewallpaper.behavior.util.LogUtils;

public class UnityStopWatch {

    private static final String TAG = "UnityStopWatch";

    public static void logTimestamp(String msg) {
        long timelog = System.currentTimeMillis();
        LogUtils.debug(TAG, msg + ":" + timelog + "ms");
    }

}
