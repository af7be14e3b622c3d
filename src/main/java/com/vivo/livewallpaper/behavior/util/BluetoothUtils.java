package com.vivo.livewallpaper.behavior.util;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {

    /** False when the device has no Bluetooth adapter or it is switched off. */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
