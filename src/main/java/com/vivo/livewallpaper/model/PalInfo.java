/*
 * Mutable data holder for a play partner seen nearby: identity, device, room times, visit and
 * invitation state, and login flags. Identity rests on vivoId alone. equals compares vivoIds, and
 * hashCode is vivoId's hash, or 0 when it is null. So two objects for the same partner with
 * different device or state compare equal and collapse into one entry in hash sets or map keys.
 * toString prints all fields but signVisible, several of them under keys with a pal prefix, for
 * logging.
 */
package com.vivo.livewallpaper.model;

public class PalInfo {

    //玩伴唯一标识
    private String vivoId;

    //玩伴头像
    private String icon;

    //玩伴名字
    private String name;

    //玩伴性别
    private int sex;

    //是否可以发起组队邀请
    private boolean invite;

    //enterRoom
    private long enterTime;

    //设备唯一标识
    private String deviceId;

    //设备名字
    private String deviceName;

    //leaveRoom
    private long exitTime;

    //玩伴状态，在当前房间等
    private int state;

    //走动次数
    private int walkCount;

    //是否仅有自己
    private boolean onlySelf = false;

    //是否是好友
    private boolean isFriends = false;

    /**
     * Starts at -1 and keeps that value until setWalkingWay is called; toString prints it as it
     * is.
     */
    private int walkingWay = -1;

    //是否陌生人主动发起拜访
    private boolean inComing;

    private String styleApply;

    private int actionApplyId;

    //会话唯一标识
    private String logId;

    private long inviteTime;

    //邀请是否过期
    private boolean isExpired;

    /**
     * Package-private and readable through isSignVisible, but left out of toString.
     */
    boolean signVisible;

    //是否点击了返回
    boolean signDisappear;

    //是否点击了赠送邀请函
    boolean sendInvitation;

    //标识对端是否在线，true为在线
    private boolean isPalLogin;

    //标识自己和对端是否互相登录，true为在线
    private boolean isBothLogin = true;

    /**
     * Stored and returned unchanged; the meaning of its values is not defined here.
     */
    private int nearConnectType;

    public void setNearConnectType(int nearConnectType) {
        this.nearConnectType = nearConnectType;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setStyleApply(String styleApply) {
        this.styleApply = styleApply;
    }

    public void setSignVisible(boolean signVisible) {
        this.signVisible = signVisible;
    }

    public boolean isSignVisible() {
        return signVisible;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setVivoId(String vivoId) {
        this.vivoId = vivoId;
    }

    public void setWalkCount(int walkCount) {
        this.walkCount = walkCount;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInComing(boolean inComing) {
        this.inComing = inComing;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public String getStyleApply() {
        return styleApply;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * isBothLogin starts as true, so an object reads as both-logged-in until this setter is given
     * false.
     */
    public void setBothLogin(boolean bothLogin) {
        isBothLogin = bothLogin;
    }

    public void setWalkingWay(int walkingWay) {
        this.walkingWay = walkingWay;
    }

    public boolean isInComing() {
        return inComing;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOnlySelf(boolean onlySelf) {
        this.onlySelf = onlySelf;
    }

    public void setActionApplyId(int actionApplyId) {
        this.actionApplyId = actionApplyId;
    }

    public boolean isBothLogin() {
        return isBothLogin;
    }

    /**
     * Only sets the flag; it has no effect on equals or hashCode, which use vivoId alone.
     */
    public void setFriends(boolean friends) {
        isFriends = friends;
    }

    public void setPalLogin(boolean palLogin) {
        isPalLogin = palLogin;
    }

    public boolean isPalLogin() {
        return isPalLogin;
    }

    public int getNearConnectType() {
        return nearConnectType;
    }

    public String getVivoId() {
        return vivoId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getState() {
        return state;
    }

    public int getWalkCount() {
        return walkCount;
    }

    public boolean isOnlySelf() {
        return onlySelf;
    }

    public boolean isFriends() {
        return isFriends;
    }

    public int getWalkingWay() {
        return walkingWay;
    }

    public int getActionApplyId() {
        return actionApplyId;
    }

    /**
     * Any object that is not a PalInfo, null included, gives false; every other field is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PalInfo) {
            return this.vivoId.equals(((PalInfo)o).getVivoId());
        }
        return false;
    }

    /**
     * Consistent with equals: equal vivoIds give equal hashes, and a null vivoId hashes to 0.
     */
    @Override
    public int hashCode() {
        return vivoId == null ? 0 : vivoId.hashCode();
    }

    /**
     * actionApplyId is quoted although it is an int, so 3 prints as actionApplyId='3'.
     */
    @Override
    public String toString() {
        return "PalInfo{" +
                "palVivoId='" + vivoId + '\'' +
                ", palIcon='" + icon + '\'' +
                ", palName='" + name + '\'' +
                ", palSex=" + sex +
                ", palInvite=" + invite +
                ", palEnterTime=" + enterTime +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", palExitTime=" + exitTime +
                ", palState=" + state +
                ", palWalkCount=" + walkCount +
                ", palOnlySelf=" + onlySelf +
                ", palIsFriends=" + isFriends +
                ", palWalkingWay=" + walkingWay +
                ", inComing=" + inComing +
                ", styleApply='" + styleApply + '\'' +
                ", actionApplyId='" + actionApplyId + '\'' +
                ", logID='" + logId + '\'' +
                ", inviteTime=" + inviteTime +
                ", isExpired=" + isExpired +
                ", signDisappear=" + signDisappear +
                ", SendInvitation=" + sendInvitation +
                ", isPalLogin=" + isPalLogin +
                ", isBothLogin=" + isBothLogin +
                ", nearConnectType=" + nearConnectType +
                '}';
    }
}
