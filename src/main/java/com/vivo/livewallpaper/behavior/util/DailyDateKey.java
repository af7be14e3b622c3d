/*
 * Formats the current time in the default time zone, with a new formatter per call; Locale.ENGLISH
 * keeps the digits ASCII.
 */
package com.vivo.livewallpaper.behavior.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Key of the current local day, "yyyyMMdd", under which once-a-day records are kept.
 */
public class DailyDateKey {

    public static String getDateKey() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
    }
}
