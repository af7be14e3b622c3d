/*
 * Thin wrappers over Android SharedPreferences. The default file is named main_value, other files
 * are opened by name, and all of them use private mode.
 */
package com.vivo.livewallpaper.behavior.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.livewallpaper.behavior.WallpaperApplication;

import java.util.Set;

public class PrefsUtils {

    public static SharedPreferences getDefaultPrefs(final Context context) {
        return context.getSharedPreferences("main_value", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(final Context context, final String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Uses the application context, so callers need no Context of their own; returns def when the
     * key is absent.
     */
    public static String getString(final String key, final String def, final String prefsName) {
        return getPrefs(WallpaperApplication.getAppContext(), prefsName).getString(key, def);
    }

    public static void putStringSet(String key, Set<String> value) {
        // apply() updates the in-memory prefs at once but writes to disk asynchronously, so a read
        // right after sees the new set even if the file write is still pending.
        getDefaultPrefs(WallpaperApplication.getAppContext()).edit().putStringSet(key, value).apply();
    }

}
