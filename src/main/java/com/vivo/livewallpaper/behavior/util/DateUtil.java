/*
 * Calendar.add rolls months and years over, so offset -1 on the first of a month gives the last
 * day of the month before. formatDate is the same call under another name.
 */
package com.vivo.livewallpaper.behavior.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Local dates as the step stores keep them ("yyyy年MM月dd日"), dayOffset days from today.
 */
public class DateUtil {

    public static String getDateString(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.ENGLISH).format(calendar.getTime());
    }

    public static String formatDate(int dayOffset) {
        return getDateString(dayOffset);
    }
}
