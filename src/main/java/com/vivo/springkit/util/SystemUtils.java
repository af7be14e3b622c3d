/*
 * Static helpers that read device state: the display refresh rate snapped to common levels, system
 * properties read by reflection with a default fallback, and the layout direction of the default
 * locale.
 */
package com.vivo.springkit.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * SystemUtils for getting system info
 */
public class SystemUtils {

    public static int getRefreshRateLevel(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float rate = windowManager.getDefaultDisplay().getRefreshRate();
        SpringLog.v("getRefreshRate", "rate=" + rate);
        // Snaps the reported rate into buckets. Example: 59.94 becomes 60 and 100 becomes 90;
        // rates outside every bucket, such as 10 or 165, are only truncated to int.
        if (rate >= 20f && rate < 59f) {
            rate = 30;
        } else if (rate >= 59f && rate < 65f) {
            rate = 60;
        } else if (rate >= 65f && rate < 90f) {
            rate = 72;
        } else if (rate >= 90f && rate < 120f) {
            rate = 90;
        } else if (rate >= 120f && rate < 140f) {
            rate = 120;
        } else if (rate >= 140f && rate < 150f) {
            rate = 144;
        }
        return (int) rate;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // android.os.SystemProperties is not in the public SDK, so its static get(String,
            // String) is called by reflection; any failure returns defaultValue.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method getMethod = clz.getMethod("get", new Class<?>[]{String.class, String.class});
            String value = (String) getMethod.invoke(clz, new Object[]{key, defaultValue});
            return value;
        } catch (Exception e) {
            // fall back to the default value
        }
        return defaultValue;
    }

    public static boolean isRtlLocale() {
        // 1 is Android's value for right-to-left layout direction.
        return (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1);
    }
}
