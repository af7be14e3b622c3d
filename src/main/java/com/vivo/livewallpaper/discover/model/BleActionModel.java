/*
 * Mutable holder that pairs an action string, such as those set by ActionFactory, with the PalInfo
 * it concerns; both fields start null.
 */
package com.vivo.livewallpaper.discover.model;

import com.vivo.livewallpaper.model.PalInfo;

/**
 * Description:BLE指令
 */

public class BleActionModel {
    private String action;

    public PalInfo getSource() {
        return source;
    }

    public void setSource(PalInfo source) {
        this.source = source;
    }

    private PalInfo source;

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
