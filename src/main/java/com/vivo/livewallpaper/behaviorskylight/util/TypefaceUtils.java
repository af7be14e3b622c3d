/*
 * Builds typefaces from a font file plus a variation settings string and caches them under the
 * file and settings joined together, using a system fallback font file by default.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import android.graphics.Typeface;
import android.os.Build;

import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.util.HashMap;

public class TypefaceUtils {
    /**
     * A plain HashMap with no synchronization.
     */
    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * For example, weight 50 becomes the settings "'wght' 500".
     */
    public static Typeface getWeightTypeface(int weight) {
        String fontSettings = "'wght' " + (weight * 10);
        return getFallbackTypeface(fontSettings);
    }

    public static Typeface getFallbackTypeface(String fontSettings) {
        return getTypeface("system/fonts/DroidSansFallbackMonster.ttf", fontSettings);
    }

    public static Typeface getTypeface(String fontFile, String fontSettings) {
        final String cacheKey = fontFile + fontSettings;
        // Failures are not cached, so every later call with the same key tries again.
        if(typefaceCache.containsKey(cacheKey)) {
            return typefaceCache.get(cacheKey);
        }
        try {
            Typeface typeface;
            // Below API 26 the settings are ignored, so every weight loads the same font while
            // still getting its own cache key.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Use font variation settings parameter
                typeface = new Typeface.Builder(fontFile)
                    .setFontVariationSettings(fontSettings)
                    .build();
            } else {
                // Fallback to the default font file
                typeface = Typeface.createFromFile(fontFile);
            }
            typefaceCache.put(cacheKey, typeface);
            return typeface;
        } catch(Exception e) {
            LogUtils.debug("TypefaceUtils", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }
}
