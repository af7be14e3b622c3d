/*
 * Holds a user's profile and companion state as plain fields with getters and setters and no other
 * logic besides toString. It is Serializable, so every non-static field is part of its serialized
 * form. VivoAccountImpl fills only nickname, avatar and gender, from the account SDK bundle.
 */
package com.vivo.livewallpaper.vivoaccount.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field makes instances serialized before the change unreadable.
 */
public class UserInfoEntry implements Serializable{

    /**
     * VivoAccountImpl keeps the open ID in its own field and does not set this one.
     */
    private String openId;
    private String nickName;
    /**
     * Receives the bundle's "smallAvatar" value.
     */
    private String avartar;
    private String gender;
    private int palState;
    private int palWalkCount;
    private boolean palOnlySelf;
    private String deviceId;
    private long inviteTime;
    private boolean isExpired;// 是否过期
    private boolean isBoth;

    private static final String TAG = "UserInfoEntry";

    private boolean near;

    /**
     * The explicit false equals the default, so all flags start false, numbers at zero and strings
     * at null.
     */
    private boolean isNotNetworkAccompany = false;
    private boolean showRedPoint;
    private boolean isLocalPalLogin;
    private int type;

    public String getAvartar() {
        return avartar;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGender() {
        return gender;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public int getPalWalkCount() {
        return palWalkCount;
    }

    /**
     * Getters of the is-prefixed flags share the field's name while setters drop the prefix, as
     * with isBoth and setBoth.
     */
    public boolean isBoth() {
        return isBoth;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isNear() {
        return near;
    }

    public boolean isPalOnlySelf() {
        return palOnlySelf;
    }

    public void setAvartar(String avartar) {
        this.avartar = avartar;
    }

    public void setBoth(boolean both) {
        isBoth = both;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setNear(boolean near) {
        this.near = near;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPalOnlySelf(boolean palOnlySelf) {
        this.palOnlySelf = palOnlySelf;
    }

    public void setPalWalkCount(int palWalkCount) {
        this.palWalkCount = palWalkCount;
    }

    public int getPalState() {
        return palState;
    }

    public boolean isNotNetworkAccompany() {
        return isNotNetworkAccompany;
    }

    public void setPalState(int palState) {
        this.palState = palState;
    }

    public boolean isLocalPalLogin() {
        return isLocalPalLogin;
    }

    public void setLocalPalLogin(boolean localPalLogin) {
        isLocalPalLogin = localPalLogin;
    }

    public void setNotNetworkAccompany(boolean notNetworkAccompany) {
        isNotNetworkAccompany = notNetworkAccompany;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    @Override
    public String toString() {
        return "UserInfoEntry{" +
                "openId='" + openId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avartar='" + avartar + '\'' +
                ", gender='" + gender + '\'' +
                ", palState=" + palState +
                ", palWalkCount=" + palWalkCount +
                ", palOnlySelf=" + palOnlySelf +
                ", deviceId='" + deviceId + '\'' +
                ", inviteTime=" + inviteTime +
                ", isExpired=" + isExpired +
                ", isBoth=" + isBoth +
                ", isNotNetworkAccompany=" + isNotNetworkAccompany +
                '}';
    }
}
