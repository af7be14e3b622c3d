/*
 * Adjusts an Activity's window so SDK pages draw edge to edge under a transparent status bar,
 * choose light or dark status bar icons, and color the navigation bar. Each method edits the
 * current system UI flags in place rather than replacing them, so the calls can be made in any
 * order without undoing one another.
 */
package com.vivo.tipssdk.c;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar settings of the SDK's pages.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag would lay a system scrim over the bar, so it is cleared and the
        // window paints the bar background itself with the transparent color set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // OR-ing keeps flags set earlier, such as the light status bar bit.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Light mode draws dark status bar icons, for a light page.
     */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Only the light status bar bit changes; every other visibility flag is kept.
        decorView.setSystemUiVisibility(lightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }
}
