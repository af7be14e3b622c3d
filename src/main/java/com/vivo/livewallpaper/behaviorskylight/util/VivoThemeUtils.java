/*
 * Decides whether the OS supports theme custom colors and reads the theme primary color, color
 * mode and fillet level from ThemeIconManager.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import android.os.Build;
import android.os.FtBuild;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.livewallpaper.behavior.util.LogUtils;

/**
 * description vivo主题适配工具类
 */
public class VivoThemeUtils {
    /**
     * Assigned only once isSupportThemeCustomColor gets past its version checks; the early returns
     * leave it unchanged.
     */
    public static boolean sSupportThemeCustomColor = false;

    /**
     * Needs API 29 or later, the OS name "Funtouch" and a version that parses as a float of at
     * least 13; "13.0" passes and "12.5" fails. A version such as "13.1.2" makes Float.valueOf
     * throw, which is caught and gives false.
     */
    public  static  boolean isSupportThemeCustomColor() {
        try {
            //安卓9以下的系统版本不支持主题适配色取色,不调用主题框架接口
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                return false;
            }
            String osName = FtBuild.getOsName();
            String osVersion = FtBuild.getOsVersion();
            if (osName == null || osVersion == null) {
                return false;
            }
            sSupportThemeCustomColor = "Funtouch".equals(osName) && Float.valueOf(osVersion) >= 13;
            return sSupportThemeCustomColor;
        } catch (Exception e) {
            LogUtils.errorWithThrowable("VivoThemeUtils", "isSupportThemeCustomColor error:", e);
            return false;
        }
    }

    //获取主题适配色
    public static int getSystemPrimaryColor() {
        // Has no try block, so exceptions from ThemeIconManager reach the caller.
        return ThemeIconManager.getInstance().getSystemPrimaryColor();
    }

    /**
     * Gives 0 unless the version parses to at least 13; a parse failure also gives 0.
     */
    public static int getSystemColorMode() {
        try {
            int colorMode = 0;

            String osVersion = FtBuild.getOsVersion();
            if (osVersion != null && Float.valueOf(osVersion) >= 13) {
                colorMode = ThemeIconManager.getInstance().getSystemColorMode();
            }
            return colorMode;
        } catch (Exception e) {
            LogUtils.errorWithThrowable("VivoThemeUtils", "getSystemColorMode error: ", e);
            return 0;
        }
    }

    //获取主题圆角等级
    public static int getSystemFilletLevel() {
        // Like getSystemPrimaryColor, this lets ThemeIconManager exceptions propagate.
        return ThemeIconManager.getInstance().getSystemFilletLevel();
    }
}
