/*
 * Two unrelated static helpers: window setup for full-screen activities, and recursive deletion on
 * disk.
 */
package com.vivo.livewallpaper.behavior.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import java.io.File;

public class ActivityHelper {

    /**
     * Prepares a full-screen engine activity: no status or navigation bar, screen kept on.
     */
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // IMMERSIVE_STICKY lets a swipe from the edge show the bars briefly before they hide
        // again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Deletes a file, or a directory with everything in it. Returns false if something stayed.
     */
    public static boolean deleteFile(String path) {
        // A null path counts as failure; a path that does not exist counts as deleted.
        if (path == null) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        // listFiles gives null for a plain file, so only directories are emptied first. A child
        // left behind makes its parent's delete fail, so the result still shows it.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        boolean deleted = file.delete();
        if (!deleted) {
            LogUtils.warn("ActivityHelper", "[deleteFile] fail: " + file);
        }
        return deleted;
    }
}
