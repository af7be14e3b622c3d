/*
 * Callback that receives each BLE action event as a BleActionModel.
 */
package com.vivo.livewallpaper.discover;

import com.vivo.livewallpaper.discover.model.BleActionModel;

public interface DeviceEventListener {
    void onReceiver(BleActionModel action);
}
