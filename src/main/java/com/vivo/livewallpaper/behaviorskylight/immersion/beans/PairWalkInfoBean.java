/*
 * Serializable data holder for one pair-walk participant: an open id, device id, device name,
 * dress info string and a login flag. Callers fill it through the setters and read it back through
 * the getters. No value is checked or defaulted, so an unset string stays null and an unset flag
 * stays false.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.beans;

import java.io.Serializable;

public class PairWalkInfoBean implements Serializable {
    private String openId;
    private String deviceId;
    private String deviceName;
    private String dressInfo;
    /**
     * Read through isLogin() and written through setLogin(), not through a getter and setter built
     * on the field name.
     */
    private boolean isLogin;


    public String getDeviceId() {
        return deviceId;
    }


    public String getDeviceName() {
        return deviceName;
    }


    public String getDressInfo() {
        return dressInfo;
    }


    public String getOpenId() {
        return openId;
    }


    public boolean isLogin() {
        return isLogin;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public void setDressInfo(String dressInfo) {
        this.dressInfo = dressInfo;
    }


    public void setLogin(boolean login) {
        isLogin = login;
    }


    public void setOpenId(String openId) {
        this.openId = openId;
    }


    @Override
    public String toString() {
        // Joins all five fields by string concatenation, so a null field prints as the text "null"
        // and the method never throws on unset fields.
        return "PairWalkInfoBean:{" +
                "openId=" + openId +
                ", deviceId=" + deviceId +
                ", deviceName=" + deviceName +
                ", dressInfo=" + dressInfo +
                ", isLogin=" + isLogin +
                '}';
    }
}
