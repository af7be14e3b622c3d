/*
 * Holds the state of the accompany mode as a plain mutable bean: flags for whether it is active,
 * Wi-Fi, friend, single and login status, plus ids, a device name, the pal's nickname and a
 * trigger type. Setters do no checks, so any value, including null strings, is stored as given. A
 * new instance reports both sides logged in and has a trigger type of -1 until the setters change
 * them. toString builds a one-line summary for logging.
 */
package com.vivo.livewallpaper.behaviorskylight.beans;

/**
 * 伴侣模式相关信息
 */
public class AccompanyBean {
    private boolean isAccompany;//设备是否处于“伴侣模式”
    private String openId;
    private String deviceId;//该用户正在使用的设备的ID
    private String deviceName;//该用户正在使用的设备的名字
    private boolean isWifi;
    private boolean isFriend;//是否是朋友
    private boolean isSingle;
    private String palNickName;//伴侣的昵称
    /**
     * Starts true, unlike every other flag here, so a bean that is never set reports both sides as
     * logged in.
     */
    private boolean isBothLogin = true;//双方是否都已登录
    private boolean isPalLogin;//伴侣是否在登录状态
    /**
     * Stays at -1 until setAccompanyType is called; no other code here writes it.
     */
    private int accompanyType = -1;// 伴侣触发类型

    public boolean isAccompany() {
        return isAccompany;
    }

    public void setAccompany(boolean accompany) {
        isAccompany = accompany;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isWifi() {
        return isWifi;
    }

    public void setWifi(boolean isWifi) {
        this.isWifi = isWifi;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    public String getPalNickName() {
        return palNickName;
    }

    public void setPalNickName(String palNickName) {
        this.palNickName = palNickName;
    }

    public boolean isBothLogin() {
        return isBothLogin;
    }

    public void setBothLogin(boolean bothLogin) {
        isBothLogin = bothLogin;
    }

    public boolean isPalLogin() {
        return isPalLogin;
    }

    public void setPalLogin(boolean palLogin) {
        isPalLogin = palLogin;
    }

    public int getAccompanyType() {
        return accompanyType;
    }

    public void setAccompanyType(int accompanyType) {
        this.accompanyType = accompanyType;
    }

    @Override
    public String toString() {
        // Prints every field except accompanyType, so that value can only be read through
        // getAccompanyType.
        return "AccompanyBean:{ "
                + "openId=" + openId
                + ", isAccompany=" + isAccompany
                + ", deviceId=" + deviceId
                + ", deviceName=" + deviceName
                + ", isWifi=" + isWifi
                + ", isFriend=" + isFriend
                + ", isSingle=" + isSingle
                + ", palNickName=" + palNickName
                + ", isBothLogin=" + isBothLogin
                + ", isPalLogin=" + isPalLogin + "}";
    }
}
