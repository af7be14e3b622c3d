/*
 * Maps the current system font scale to a 1-based level by comparing it with a list of thresholds.
 * The thresholds are read once, through reflection, from a system property; a built-in list is
 * used when the property is absent or does not parse. The result is then cached in a static field.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import android.content.Context;

import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.lang.reflect.Method;

/**
 * 字体尺寸计算类
 *
 */

public class FontSizeUtils  {

    private static float[] levels;

    /**
     * 获取当前字体缩放对应的等级
     *
     * @return 从1开始的等级，超出所有等级时为3
     */
    public static int getFontScaleLevel(Context context) {
        var fontSize = context.getResources().getConfiguration().fontScale;
        var sysLevels = getFontSizeLevels();
        for (int i = 0; i < sysLevels.length; i++) {
            // The 0.001 margin lets a scale equal to a threshold count as that level. With the
            // built-in list, a scale of 1.0 stops at index 2 and returns 3, while 1.12 returns 4.
            if (fontSize < sysLevels[i] + 0.001f){
                return i + 1;
            }
        }
        return 3;
    }

    public static String getSystemProperty(String key) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            // SystemProperties is hidden from the public SDK, so it is reached by reflection. Any
            // failure is logged and yields null.
            return (String) (method.invoke(null, key));
        } catch (Exception e) {
            LogUtils.error("FontSizeUtils", "getSystemProperties exception, e = " + e.getMessage());
        }

        return null;
    }

    public static float[] getFontSizeLevels() {
        if (levels != null) {
            return levels;
        }

        try {
            String sysLevel = getSystemProperty("persist.vivo.font_size_level");
            LogUtils.debug("FontSizeUtils", "getSysLevel: " + sysLevel);
            if (sysLevel != null) {
                // Entries are semicolon-separated floats, so "0.8;0.9;1.0" yields three
                // thresholds. If any entry fails to parse, control jumps to the catch and the
                // built-in list replaces the partial array.
                String[] levelStrs = sysLevel.split(";");
                levels = new float[levelStrs.length];
                for (int i = 0; i < levelStrs.length; i++) {
                    float l = Float.parseFloat(levelStrs[i]);
                    levels[i] = l;
                }
                return levels;
            }
        } catch (Exception e) {
            LogUtils.error("FontSizeUtils", "getSysLevel error=" + e.getMessage());
        }

        levels = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        return levels;
    }
}
