/*
 * Stands in for the Android 16 (API 36) class of this name, which the SDK 35 android-all jar lacks:
 * Robolectric 4.18.1's ShadowWallpaperManager names it in method signatures, so without it
 * WallpaperManager cannot be loaded under SDK 35 (NoClassDefFoundError on
 * getSystemService(WALLPAPER_SERVICE), which the wallpaper service's engine and BehaviorUtils use).
 * Only its name is needed.
 */
package android.app.wallpaper;

/**
 * Placed in test sources under the platform's package name, so only the test classpath resolves it
 * and app code never ships with it.
 */
public final class WallpaperDescription {
}
