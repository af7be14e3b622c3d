/*
 * Gson-mapped record of a found device (status code, remote IP, device id and name) handed to
 * ConnectEventListener.onDeviceFound, with getters alongside the public fields.
 */
package com.vivo.connect;

import com.google.gson.annotations.SerializedName;

public class DiscoveredDevice {
    @SerializedName("status")
    public int status;
    @SerializedName("remote_ip")
    public String remoteIp;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_name")
    public String deviceName;

    public int getStatus() {
        return this.status;
    }

    public String getRemoteIp() {
        return this.remoteIp;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }
}
