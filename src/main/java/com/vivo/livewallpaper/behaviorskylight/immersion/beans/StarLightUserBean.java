/*
 * Serializable data holder for one invited user: name, open id, icon reference, invite time and an
 * expiry flag. Each field has a plain getter and setter with no checks. An unset string reads as
 * null, the time as 0 and the flag as false.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.beans;

import java.io.Serializable;

public class StarLightUserBean implements Serializable {

    private String userName;
    private String openId;
    private String palIcon;
    /**
     * Stored as a raw long. The class applies no unit, range or clock check to it.
     */
    private long inviteTime;
    private boolean isExpired;

    public long getInviteTime() {
        return inviteTime;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPalIcon() {
        return palIcon;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPalIcon(String palIcon) {
        this.palIcon = palIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Built by concatenation, so null name, id or icon print as "null"; the expiry flag is not
        // part of the output.
        return "StarLightUserBean {openId = " + openId
                + ", userName=" + userName
                + ", palIcon=" + palIcon
                + ", inviteTime=" + inviteTime + '}';
    }
}
