package com.vivo.livewallpaper.discover;

import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;

/**
 * Subclasses in this package set connected, scanning and advertising; this base class only reads
 * them.
 */
public abstract class ConnectionStateBase {
    //连接状态
    boolean connected;

    //扫描广播状态
    boolean scanning;

    //广播状态
    boolean advertising;

    /**
     * Returns "" rather than null when no account is logged in.
     */
    public String getOpenId() {
        return VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).isLoggedIn() ?
                VivoAccountManager.getInstance(WallpaperApplication.getAppContext()).getOpenId() : "";
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isAdvertising() {
        return advertising;
    }
}
