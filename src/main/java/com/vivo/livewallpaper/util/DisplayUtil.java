/*
 * Converts density-independent pixels to pixels with the application's display metrics. For
 * example, 10dp at density 2.0 gives 20.0px.
 */
package com.vivo.livewallpaper.util;

import android.util.TypedValue;

import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;

public class DisplayUtil {

    /**
     * dp转换为px
     *
     * @param dp 值
     * @return px值
     */
    public static float dpToPx(float dp) {
        // The float result is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, WallpaperApplication.getAppContext().getResources().getDisplayMetrics());
    }
}
