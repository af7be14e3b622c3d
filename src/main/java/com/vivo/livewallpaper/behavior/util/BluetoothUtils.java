/*
 * Forwards to SystemUtils.isBluetoothEnabled and adds no logic.
 */
package com.vivo.livewallpaper.behavior.util;

/**
 * The Bluetooth check under the name the wallpaper service uses; the same check as SystemUtils.
 */
public class BluetoothUtils {

    public static boolean isBluetoothEnabled() {
        return SystemUtils.isBluetoothEnabled();
    }
}
