/*
 * Shows the wallpaper image file as this view's bitmap, decoding it again only when the file's
 * byte length has changed. The cached bitmap and the last seen size are set together by the
 * loaders, and resume() chooses between a first load and a size check.
 */
package com.vivo.livewallpaper.behavior.settings.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.io.File;

public class BehaviorDeskView extends ImageView {
    /**
     * Decoded wallpaper; null until a decode succeeds, and a null value makes resume() try a full
     * load again.
     */
    private Bitmap wallpaperBitmap = null;
    /**
     * Byte length recorded at the last decode; 0 when the file was missing or unreadable at that
     * time.
     */
    private long lastFileSize = 0L;

    public BehaviorDeskView(Context context) {
        super(context);
    }

    public BehaviorDeskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadWallpaper() {
        // The size is read before decoding, so the next comparison has a baseline even if the
        // decode fails.
        this.lastFileSize = getWallpaperFileSize();
        this.wallpaperBitmap = BitmapFactory.decodeFile("/data/bbkcore/background/wallpaper.png");
    }

    /**
     * Returns the file length, or 0 for a missing path, a directory or any exception.
     */
    private long getWallpaperFileSize() {
        try {
            File file = new File("/data/bbkcore/background/wallpaper.png");
            if (file.exists() && file.isFile()) {
                return file.length();
            }
            return 0L;
        } catch (Exception e) {
            return 0L;
        }
    }

    // Reloads the wallpaper only when the file size has changed since the last load.
    private void reloadIfChanged() {
        long newSize = getWallpaperFileSize();
        LogUtils.debug("BehaviorDeskView", "[checkDeskBitmapUpdate] newSize=" + newSize + ", oldSize=" + this.lastFileSize);
        // A content change that keeps the same byte length leaves the cached bitmap in place.
        if (newSize == this.lastFileSize) {
            return;
        }
        this.lastFileSize = newSize;
        this.wallpaperBitmap = BitmapFactory.decodeFile("/data/bbkcore/background/wallpaper.png");
    }

    public void resume() {
        long startTime = SystemClock.elapsedRealtime();
        if (this.wallpaperBitmap == null) {
            loadWallpaper();
        } else {
            reloadIfChanged();
        }
        if (this.wallpaperBitmap != null) {
            setImageBitmap(this.wallpaperBitmap);
        } else {
            LogUtils.warn("BehaviorDeskView", "[resume] bitmap is null");
        }
        LogUtils.debug("BehaviorDeskView", "[resume] time=" + (SystemClock.elapsedRealtime() - startTime));
    }

    public void pause() {
        LogUtils.debug("BehaviorDeskView", "[pause]");
    }
}
