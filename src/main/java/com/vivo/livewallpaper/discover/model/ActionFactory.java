/*
 * Builds fresh BleActionModel instances tagged with a fixed action string; each call returns a new
 * object, so a caller can set its source without affecting other actions.
 */
package com.vivo.livewallpaper.discover.model;

/**
 * Description:Action对象的工厂类
 */

public class ActionFactory {
    /**
     * Single construction point shared by every factory method; createEmpty returns this object
     * with both action and source still null.
     */
    private static BleActionModel newAction() {
        BleActionModel action = new BleActionModel();
        return action;
    }

    public static BleActionModel createDeviceLost() {
        BleActionModel action = newAction();
        action.setAction("ACTION_DEVICE_LOST");
        return action;
    }

    public static BleActionModel createDisconnect() {
        BleActionModel action = newAction();
        action.setAction("ACTION_DISCONNECT");
        return action;
    }

    public static BleActionModel createConnectSuccess() {
        BleActionModel action = newAction();
        action.setAction("ACTION_CONNECT_SUCCESS");
        return action;
    }

    public static BleActionModel createEmpty() {
        return newAction();
    }
}
