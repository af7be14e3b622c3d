/*
 * Reads the app's version name from the package manager, and gives "" when the lookup throws.
 */
package com.vivo.analytics.core.device;

import android.content.Context;

public final class AppUtil {
    private AppUtil() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable t) {
            return "";
        }
    }
}
