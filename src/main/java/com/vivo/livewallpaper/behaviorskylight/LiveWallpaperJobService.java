/*
 * Reuses the shared behavior job service unchanged under this package.
 */
package com.vivo.livewallpaper.behaviorskylight;

public class LiveWallpaperJobService extends
        com.vivo.livewallpaper.behavior.jobschedule.LiveWallpaperJobService {
}
