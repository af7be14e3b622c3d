/*
 * Converts a Date into a sortable numeric key built from its local year, month, day, hour and
 * minute digits, optionally shifted back by some minutes. It also parses "hh:mm" text into a
 * Calendar for today. All three methods use the default time zone through Calendar.getInstance and
 * catch their own exceptions, returning 0 or null on failure.
 */
package com.vivo.livewallpaper.behavior.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static final String TAG = "DateUtils";

    /**
     * Builds yyyyMMddHHmm as one long by zero-padding each field to two digits. For example, month
     * 3, day 5, hour 9 and minute 7 append 03050907 after the four year digits. Because the fields
     * are fixed-width, later minutes compare as larger numbers. A null Date throws inside the try,
     * and the method returns 0.
     */
    public static long toMinuteKey(Date d) {
         long minuteVal = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            minuteVal = Long.parseLong(year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day)
                    + (hour < 10 ? "0" + hour : hour) + (minute < 10 ? "0" + minute : minute));
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "getMinute error:", e);
        }

        return minuteVal;
    }

    public static long toMinuteKeyBefore(Date d, int val) {
        long minuteVal = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // Calendar.add rolls over hour, day, month and year boundaries, so 5 minutes before
            // 00:03 gives 23:58 of the previous day. A negative val moves the time forward
            // instead.
            calendar.add(Calendar.MINUTE, -(val * 1));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            minuteVal = Long.parseLong(year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day)
                    + (hour < 10 ? "0" + hour : hour) + (minute < 10 ? "0" + minute : minute));
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "getBeforeMinute error:", e);
        }

        return minuteVal;
    }
    /**
     *
     * @param hms  time text starting with hh:mm
     * @return today's calendar at that hour and minute, or null if it cannot be parsed
     */
    public static Calendar parseHourMinute(String hms) {
        try {
            // At least five characters are required, so "9:05" is rejected even though it would
            // split cleanly. Parts after the minute, such as seconds, are ignored, and a null hms
            // throws and returns null.
            if (hms.length()<5) {
                return null;
            }
            String[] ary = hms.split(":");
            if (ary.length < 2) {
                return null;
            }
            int hour =  Integer.parseInt(ary[0]);
            int minute = Integer.parseInt(ary[1]);
            Calendar c = Calendar.getInstance();
            // The date fields stay at today. Calendar is lenient, so out-of-range numbers such as
            // hour 25 roll into the next day instead of failing. Milliseconds keep their current
            // value.
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, 0);
            return c;
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "parseHMtoCalendar error:", e);
        }
        return null;
    }
}
