/*
 * Holds a service id, device id and error code that Gson maps to and from the keys service_id,
 * device_id and error_code. Only the two ids have setters, and toString prints them under the
 * short labels sd and dd.
 */
package com.vivo.connect.common;

import com.google.gson.annotations.SerializedName;

public class CommonOptions {
    /**
     * Service id
     */
    @SerializedName("service_id")
    public String serviceId;
    /**
     * Device id
     */
    @SerializedName("device_id")
    public String deviceId;
    /**
     * error code
     */
    @SerializedName("error_code")
    public Integer errorCode;
    public void setServiceId(String serviceId){
        this.serviceId = serviceId;
    }

    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }
    @Override
    public String toString() {
        return "CommonOptions{" +
                "sd='" + serviceId + '\'' +
                ", dd='" + deviceId + '\'' +
                ", errorCode="+errorCode+
                '}';
    }
}
