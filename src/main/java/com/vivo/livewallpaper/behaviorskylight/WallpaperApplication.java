/*
 * Application class reusing the shared behavior wallpaper application unchanged.
 */
package com.vivo.livewallpaper.behaviorskylight;

public class WallpaperApplication extends com.vivo.livewallpaper.behavior.WallpaperApplication {

}
