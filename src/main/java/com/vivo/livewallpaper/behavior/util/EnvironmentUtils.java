/*
 * Passes an ambient light level to the live wallpaper's Unity API. Levels 0 and 1 are forwarded as
 * given, and any other value, such as 2 or -1, is sent as 0.
 */
package com.vivo.livewallpaper.behavior.util;

import com.vivo.livewallpaper.behavior.unity.UnityPlayerExtension;

public class EnvironmentUtils {

    private static int lastLightLevel;

    private static int lightThreshold;

    private static int lightUpdateCount = 0;

    public static void applyLightEnvironment(int light) {
        LogUtils.debug("EnvironmentUtils", "lightEnvironment：light=" + light);
        if (light == 0 || 1 == light) {
            UnityPlayerExtension.getLiveWallpaperUnityAPI().setLightLevel(light);
        } else {
            UnityPlayerExtension.getLiveWallpaperUnityAPI().setLightLevel(0);
        }
    }

}
