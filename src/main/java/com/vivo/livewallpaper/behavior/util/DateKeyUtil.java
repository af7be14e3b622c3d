/*
 * Forwards to DailyDateKey.getDateKey, so both names always return the same key.
 */
package com.vivo.livewallpaper.behavior.util;

/**
 * The day key under the name the wallpaper service uses; the same key as DailyDateKey.
 */
public class DateKeyUtil {

    public static String getDateKey() {
        return DailyDateKey.getDateKey();
    }
}
