/*
 * Holds a user's type, avatar URL, nickname and app-specific data. Only setters are exposed, and
 * toString prints the values under m-prefixed labels in the order avatar, nickname, private data,
 * type.
 */
package com.vivo.im.user;

/**
 * 用户信息的包装类
 */
public class UserData {

    /**
     * 用户类型
     */
    private int userType;

    /**
     * 用户头像
     */
    private String avatarUrl;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 业务侧自定义数据
     */
    private String appPrivateData;

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAppPrivateData(String appPrivateData) {
        this.appPrivateData = appPrivateData;
    }

    @Override
    public String toString() {
        // Unset string fields print as null and an unset type prints as 0.
        return "UserData{" +
                "mAvatarUrl='" + avatarUrl + '\'' +
                ", mNickName='" + nickName + '\'' +
                ", mAppPrivateData='" + appPrivateData + '\'' +
                ", mUserType=" + userType +
                '}';
    }
}
