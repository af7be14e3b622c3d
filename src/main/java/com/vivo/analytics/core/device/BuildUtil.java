/*
 * Picks the pad URL key for large or extra-large screens and the phone key for anything smaller.
 */
package com.vivo.analytics.core.device;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.vivo.analytics.config.Config;

/** The device form the URL tables are keyed by. */
public final class BuildUtil {
    private BuildUtil() {
    }

    public static String getUrlKey() {
        // Reads the system resources' configuration, so the answer follows the device's screen.
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? Config.TYPE_PAD : Config.TYPE_PHONE;
    }
}
