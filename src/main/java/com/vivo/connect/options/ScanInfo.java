/*
 * Describes one device found by scanning, with fields Gson fills from keys such as device_name,
 * mac_address and customized_data. DiscoveryCallback.onEndpointFound delivers it together with the
 * device id. Only the device name and customized data have getters, and the other fields are read
 * directly.
 */
package com.vivo.connect.options;

import com.google.gson.annotations.SerializedName;
import com.vivo.connect.sdk.json.MacAddressUtils;

import java.util.Arrays;

public class ScanInfo {
    /**
     * Device name
     */
    @SerializedName("device_name")
    public String deviceName;
    /**
     * Service id
     */
    @SerializedName("service_id")
    public String serviceId;
    /**
     * Device type
     */
    @SerializedName("device_type")
    public int deviceType;
    /**
     * Open id
     */
    @SerializedName("open_id")
    public String openId;
    /**
     * Mac Address
     */
    @SerializedName("mac_address")
    public String macAddress;
    /**
     * Device id
     */
    @SerializedName("device_id")
    public String deviceId;
    /**
     * Custom broadcast data
     */
    @SerializedName("customized_data")
    public byte [] customizedData;
    /**
     * Whether the open id is the same or not
     */
    @SerializedName("is_same_openid")
    public boolean sameOpenId;
    /**
     * Own avatar url
     */
    @SerializedName("self_avatar_url")
    public String selfAvatarUrl;
    /**
     * Remote avatar url
     */
    @SerializedName("remote_avatar_url")
    public String remoteAvatarUrl;
    /**
     * Own vivo nickname
     */
    @SerializedName("self_vivo_nick_name")
    public String selfVivoNickName;
    /**
     * IP address
     */
    @SerializedName("ip_address")
    public String ipAddress;

    /**
     * Filled from the Gson key account. Like the other fields, it is public and has no setter.
     */
    @SerializedName("account")
    public String account;

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes this object's data.
     */
    public byte [] getCustomizedData(){
        return customizedData;
    }

    @Override
    public String toString() {
        // The MAC goes through MacAddressUtils.maskMacAddress instead of being printed raw, and
        // ipAddress is left out. The other fields print as held, with customizedData going through
        // Arrays.toString.
        return "ScanInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", sd='" + serviceId + '\'' +
                ", deviceType=" + deviceType +
                ", od='" + openId + '\'' +
                ", mac='" + MacAddressUtils.maskMacAddress(macAddress) + '\'' +
                ", dd='" + deviceId + '\'' +
                ", customizedData=" + Arrays.toString(customizedData) +
                ", sd:" + sameOpenId +
                ", selfAvatar" + selfAvatarUrl +
                ", remoteAvatar=" + remoteAvatarUrl +
                ", selfVivoNickName=" + selfVivoNickName +
                ", account='"+ account +'\''+
                '}';
    }


}
