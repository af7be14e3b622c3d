/*
 * Saves a bitmap as JPEG data to a fixed path under baseDir and broadcasts that the lock screen
 * wallpaper changed. saveLiveWallpaper creates the directory if it is missing, opens the file
 * truncated, compresses at quality 90 and syncs to storage before closing. The permission helpers
 * make files readable by everyone but writable only by the owner, and they recurse through
 * directories. Which broadcast action is sent depends on the platform version.
 */
package com.vivo.livewallpaper.behavior.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class WriteBitmapUtil {
    public static String baseDir = "/data/bbkcore/background/";
    private static String tag = "WriteBitmapUtil";

    /**
     * Built from baseDir when the class loads, so later changes to the public baseDir do not move
     * this path.
     */
    public static final String livewallpaperPath = baseDir + "livewallpaper.png";

    public static void notifyKeyguardWallpaperChanged(Context context) {
        Intent intent;
        // API 24 and later get the custom action, and earlier releases get
        // ACTION_WALLPAPER_CHANGED; both carry lock=1 and fromwallpaper=1.
        if (Build.VERSION.SDK_INT >= 24) {
            intent = new Intent("com.vivo.action.livewallpaper.changed");
        } else {
            intent = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        }
        intent.putExtra("lock", 1);
        intent.putExtra("fromwallpaper", 1);
        // A failed broadcast is logged and not rethrown.
        try {
            context.sendBroadcast(intent);
            LogUtils.info(tag, "sendBroadcast success");
        } catch (Exception e) {
            LogUtils.error(tag, "notifyKeyguardLiveWallpaperChanged ->" + e.getMessage());
        }
    }

    public static void setFilePermissions(File f) {
        // Directories also need the execute bit for everyone so that others can enter them.
        if (f.isDirectory()) {
            f.setExecutable(true, false);
        }
        f.setReadable(true, false);
        // This clears write access for everyone and then grants it to the owner only. The second
        // call alone would not remove write access that others already had.
        f.setWritable(false, false);
        f.setWritable(true, true);
    }

    public static void setPermissionsRecursive(File dir) {
        setFilePermissions(dir);
        // A directory named ".dwd" gets its own permissions set, but its contents are not visited.
        if (dir.isDirectory() && !".dwd".equals(dir.getName())) {
            File[] fileList = dir.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    setPermissionsRecursive(file);
                }
            }
        }
    }

    public static boolean saveLiveWallpaper(Bitmap bmp) {
        ParcelFileDescriptor fd = null;
        if (bmp == null) {
            LogUtils.info(tag, "Error saveLiveWallpaperPre : bmp is null");
            return false;
        }
        LogUtils.info(tag, "saveLiveWallpaperPre, by bitmap");
        boolean result = false;
        File lockFile = new File(livewallpaperPath);
        ParcelFileDescriptor.AutoCloseOutputStream fos = null;
        try {
            // Permissions are set only when the directory is newly created; an existing directory
            // keeps the permissions it has.
            if (!lockFile.getParentFile().exists()) {
                lockFile.getParentFile().mkdirs();
                setPermissionsRecursive(lockFile.getParentFile());
            }
            LogUtils.info(tag, "saveLiveWallpaperPre, lockFile:" + lockFile);
            // MODE_TRUNCATE discards the previous snapshot, so a smaller image leaves no stale
            // bytes at the end of the file.
            fd = ParcelFileDescriptor.open(lockFile,
                    ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE);
            if (fd == null) {
                return false;
            }
            lockFile.setReadable(true, false);
            lockFile.setWritable(false, false);
            lockFile.setWritable(true, true);
            fos = new ParcelFileDescriptor.AutoCloseOutputStream(fd);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            // Forces the data to storage before the result becomes true; if any earlier step
            // throws, the result stays false.
            fos.getFD().sync();
            result = true;
        } catch (FileNotFoundException e) {
            LogUtils.error(tag, "saveLiveWallpaperPre FileNotFoundException:" + e.getMessage());
        } catch (IOException e2) {
            LogUtils.error(tag, "saveLiveWallpaperPre IOException:" + e2.getMessage());
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(fd);
        }
        return result;
    }
}
