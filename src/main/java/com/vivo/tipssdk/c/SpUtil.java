/*
 * Keeps notification bookkeeping in SharedPreferences. A last-notify timestamp and a monthly
 * counter share one preference file, and a module-shown flag lives in another. The counter is
 * stored as the text "year,month,count". getNotifyTimes reports the count only while the stored
 * year and month match the current ones, so the counter resets each month without any cleanup.
 * incrementNotifyTimes builds on that reading.
 */
package com.vivo.tipssdk.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;

public final class SpUtil {
    static final String SP_COUNT_KEY = "smart_notify_times";
    static final String SP_TIME_KEY = "sp_noti_timestamp_key";
    static final String SP_TIME_NAME = "sp_noti_timestamp";
    private static final String SP_VIVO_APP = "sp_name_module_show";
    
    /**
     * Reads field index (0 is the year, 1 the month, 2 the count) from the comma text. Empty text,
     * a part count other than three, or a non-numeric field all give 0.
     */
    private static int parseCountField(String str, int index) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(",");
            if (split.length == 3) {
                try {
                    return Integer.parseInt(split[index]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
    
    static void saveNotifyTime(Context context, long time) {
        context.getSharedPreferences(SP_TIME_NAME, 0).edit().putLong(SP_TIME_KEY, time).apply();
    }
    
    public static boolean isModuleShown(Context context) {
        return context.getSharedPreferences(SP_VIVO_APP, 0).getBoolean(TipsConfig.getModuleShowKey(context, 1), false);
    }
    
    public static void markModuleShown(Context context) {
        context.getSharedPreferences(SP_VIVO_APP, 0).edit().putBoolean(TipsConfig.getModuleShowKey(context, 1), true).apply();
    }
    
    static long getNotifyTime(Context context) {
        // Returns 0 when no time has been saved.
        return context.getSharedPreferences(SP_TIME_NAME, 0).getLong(SP_TIME_KEY, 0);
    }
    
    /**
     * Always rewrites the year and month with the current ones and stores the current month's count
     * plus one. A missing, malformed or other-month value starts from 0, giving count 1.
     */
    static void incrementNotifyTimes(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SP_TIME_NAME, 0);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int times = getNotifyTimes(context);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SP_COUNT_KEY, calendar.get(java.util.Calendar.YEAR) + "," + (calendar.get(java.util.Calendar.MONTH) + 1) + "," + (times + 1));
        editor.apply();
    }
    
    static int getNotifyTimes(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_TIME_NAME, 0);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int currentYear = calendar.get(java.util.Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added to match the month written by
        // incrementNotifyTimes.
        int currentMonth = calendar.get(java.util.Calendar.MONTH) + 1;
        String spValue = sp.getString(SP_COUNT_KEY, "");

        LogUtil.info("SpUtil", "getNotifyTimes: preValue = " + spValue);

        int storedYear = parseCountField(spValue, 0);
        int storedMonth = parseCountField(spValue, 1);

        // A value from an earlier month or year, or an unparsable one that reads as year 0 and
        // month 0, counts as no notifications yet.
        if (currentYear == storedYear && currentMonth == storedMonth) {
            return parseCountField(spValue, 2);
        }

        return 0;
    }
}
