/*
 * Returns false while the application context is not yet set, and otherwise whatever NetworkUtils
 * reports for it.
 */
package com.vivo.livewallpaper.common.util;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.common.net.NetworkUtils;

/**
 * Whether images may be fetched from the network now: only while a connected network exists.
 */
public class NetAccessController {

    public static boolean isAllowed() {
        return WallpaperApplication.getAppContext() != null
                && NetworkUtils.isNetworkAvailable(WallpaperApplication.getAppContext());
    }
}
