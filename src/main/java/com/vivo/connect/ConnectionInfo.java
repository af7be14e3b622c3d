/*
 * Describes a connection as a Gson-mapped record: device name and id, direction, auth token, own
 * nickname, open id and avatar, remote avatar, extra info and a same-open-id flag.
 */
package com.vivo.connect;

import com.google.gson.annotations.SerializedName;

public class ConnectionInfo {
    @SerializedName("auth_token")
    public String authToken;
    @SerializedName("device_name")
    public String deviceName;
    @SerializedName("is_incoming_connection")
    public boolean incomingConnection;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("self_vivo_nick_name")
    public String selfNickName;
    @SerializedName("self_open_id")
    public String selfOpenId;
    @SerializedName("self_avatar_url")
    public String selfAvatarUrl;
    @SerializedName("remote_avatar_url")
    public String remoteAvatarUrl;
    @SerializedName("extra_info")
    public String extraInfo;
    @SerializedName("is_same_open_id")
    public boolean sameOpenId;

    /**
     * Only four fields have getters; the rest are read through the public fields.
     */
    public String getDeviceName() {
        return this.deviceName;
    }

    public boolean isIncomingConnection() {
        return this.incomingConnection;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    @Override
    public String toString() {
        // Prints all ten fields, with deviceName shown as endPointName, deviceId as dd, selfOpenId
        // as od and sameOpenId as isOd.
        return "ConnectionInfo{authToken='" + this.authToken + '\'' + ", endPointName='" + this.deviceName + '\'' + ", isIncomingConnection=" + this.incomingConnection + ", dd='" + this.deviceId + '\'' + ", selfVivoNickName='" + this.selfNickName + '\'' + ", od='" + this.selfOpenId + '\'' + ", selfAvatar='" + this.selfAvatarUrl + '\'' + ", remoteAvatar='" + this.remoteAvatarUrl + '\'' + ", extraInfo='" + this.extraInfo + '\'' + ", isOd=" + this.sameOpenId + '}';
    }
}
