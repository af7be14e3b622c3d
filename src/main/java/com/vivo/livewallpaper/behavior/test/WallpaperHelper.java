/*
 * Sends the system's change-live-wallpaper intent naming this app's wallpaper service, and closes
 * the caller only when the intent was started.
 */
package com.vivo.livewallpaper.behavior.test;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.vivo.livewallpaper.behavior.util.LogUtils;

/**
 * Test-screen helper: opens the system live-wallpaper preview for this app's wallpaper service,
 * from where the user sets it. With finishAfter the calling screen closes.
 */
public class WallpaperHelper {

    public static void setWallpaper(Activity activity, boolean finishAfter) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(
                "com.vivo.livewallpaper.behaviorskylight",
                "com.vivo.livewallpaper.behaviorskylight.LiveWallpaperService"));
        // If no activity handles the intent, or starting it fails in another way, the error is
        // logged and the caller stays open whatever finishAfter says.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error("WallpaperHelper", "[setWallpaper] " + e.getMessage());
            return;
        }
        if (finishAfter) {
            activity.finish();
        }
    }
}
