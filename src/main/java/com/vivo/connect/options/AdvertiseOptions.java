/*
 * Carries advertising settings that Gson serializes under the keys in each @SerializedName. The
 * nested Builder wraps one instance, checks the interval, the type and data, and the timeout, then
 * writes each value through the static setters on the outer class. build hands back that same
 * instance. needWakeUp, changeData, screenOffEnable and pcCustomizedData have no builder method,
 * so they keep their defaults unless the public fields are assigned directly. Builder calls may
 * come in any order, and the last call for a field wins.
 */
package com.vivo.connect.options;

import com.google.gson.annotations.SerializedName;
import com.vivo.connect.check.Preconditions;

import java.util.Arrays;

/**
 * The advertising configuration options object.
 */
public final class AdvertiseOptions {
    /**
     * Advertisement strategy
     */
    @SerializedName("strategy")
    public int strategy;

    /**
     * Device type
     */
    @SerializedName("device_type")
    public int mDeviceType;
    /**
     * Broadcast interval
     *
     */
    @SerializedName("advertise_interval")
    public int advertiseInterval = 1600;
    /**
     * Whether to wake up or not.
     */
    @SerializedName("need_wake_up")
    public boolean needWakeUp = false;
    /**
     * Advertisement type
     */
    @SerializedName("advertise_type")
    public int advertiseType = 0;
    /**
     * Change data flag (default false)
     */
    @SerializedName("changeData")
    public boolean changeData = false;
    /**
     * Timeout duration
     */
    @SerializedName("time_out")
    public long advertiseTimeOut = 900*1000L;
    /**
     * Advertising channel
     */
    @SerializedName("advertise_channel")
    public int advertiseChannel = 0;

    /**
     * Raw bytes for customized advertising, filled by setTypeAndData, which stores the caller's
     * array reference as given.
     */
    @SerializedName("customized_data")
    public byte [] customizedData;

    @SerializedName("screen_off_enable")
    public boolean screenOffEnable;

    @SerializedName("pcCustomizedData")
    public String pcCustomizedData;

    /**
     * advertise options builder
     */
    public static final class Builder {
        /**
         * The single object that every builder call mutates. It is public, so it can also be
         * changed without passing the checks below.
         */
        public AdvertiseOptions options = new AdvertiseOptions();
        /**
         * set strategy
         * @param strategy
         * @return Builder
         */
        public Builder setStrategy(int strategy){
            AdvertiseOptions.setStrategy(options,strategy);
            return this;
        }

        /**
         * set device type
         * @param deviceType
         * @return Builder
         */
        public Builder setDeviceType(int deviceType){
            AdvertiseOptions.setDeviceType(options,deviceType);
            return this;
        }

        /**
         * set advertise interval
         * @param advertiseInterval (range:[160,16777215])
         * @return Builder
         */
        public Builder setAdvertiseInterval(int advertiseInterval){
            // Rejects values outside the documented range [160,16777215] before anything is
            // stored, so a bad call leaves the earlier interval (default 1600) in place.
            Preconditions.checkInRange(advertiseInterval,160,16777215,"Advertise interval");
            AdvertiseOptions.setAdvertiseInterval(options,advertiseInterval);
            return this;
        }

        /**
         * set advertise type and data
         * @param advertiseType
         * @param mCustomizedData (at most 16 bytes, not empty when advertiseType is 1)
         * @return Builder
         */
        public Builder setTypeAndData(int advertiseType, byte [] mCustomizedData){
            // Only type 1 is validated, and it needs 1 to 16 bytes: 16 bytes pass and 17 throw.
            // Any other type stores whatever array it gets, including null or more than 16 bytes.
            if(advertiseType == 1){
                if(mCustomizedData == null || mCustomizedData.length ==0){
                    throw new IllegalArgumentException("customized data cannot be empty when advertising type is customized");
                }else if(mCustomizedData.length>16){
                    throw new IllegalArgumentException("Custom data cannot exceed 16 bytes");
                }
            }
            // Type and data are written only after the checks pass, so a rejected call changes
            // neither field.
            AdvertiseOptions.setAdvertiseType(options,advertiseType);
            AdvertiseOptions.setCustomizedData(options,mCustomizedData);
            return this;
        }

        /**
         * set timeout
         * @param advertiseTimeOut (not negative)
         * @return Builder
         */
        public Builder setTimeOut(long advertiseTimeOut){
            // Zero passes the check. A negative value throws and leaves the previous timeout
            // (default 900*1000L) untouched.
            Preconditions.checkArgument(advertiseTimeOut>=0,"Time out value should not be negative.");
            AdvertiseOptions.setAdvertiseTimeOut(options,advertiseTimeOut);
            return this;
        }

        /**
         * set advertise channel
         * @param advertiseChannel
         * @return Builder
         */
        public Builder setAdvertiseChannel(int advertiseChannel){
            AdvertiseOptions.setAdvertiseChannel(options,advertiseChannel);
            return this;
        }

        /**
         * Create the advertise options object
         * @return AdvertiseOptions
         */
        public AdvertiseOptions build(){
            // Returns the builder's own instance, not a copy, so builder calls made after build
            // still change the returned object.
            return options;
        }
    }

    /**
     * The static setters do none of the Builder's validation. Most return the value they were
     * given, while the interval and channel setters return nothing and write through the private
     * apply methods.
     */
    public static int setStrategy(AdvertiseOptions advertiseOptions,int strategy){
        advertiseOptions.strategy = strategy;
        return strategy;
    }

    public static int setDeviceType(AdvertiseOptions advertiseOptions,int deviceType){
        advertiseOptions.mDeviceType = deviceType;
        return deviceType;
    }

    public static void setAdvertiseInterval(AdvertiseOptions advertiseOptions,int advertiseInterval){
        advertiseOptions.applyAdvertiseInterval(advertiseInterval);
    }

    public static int setAdvertiseType(AdvertiseOptions advertiseOptions,int advertiseType){
        advertiseOptions.advertiseType = advertiseType;
        return advertiseType;
    }

    public static byte [] setCustomizedData(AdvertiseOptions advertiseOptions,byte [] mCustomizedData){
        advertiseOptions.customizedData = mCustomizedData;
        return mCustomizedData;
    }

    public static long setAdvertiseTimeOut(AdvertiseOptions advertiseOptions,long advertiseTimeOut){
        advertiseOptions.advertiseTimeOut = advertiseTimeOut;
        return advertiseTimeOut;
    }

    public static void setAdvertiseChannel(AdvertiseOptions advertiseOptions,int advertiseChannel){
        advertiseOptions.applyAdvertiseChannel(advertiseChannel);
    }

    /**
     * These private write paths are reached only through the static interval and channel setters.
     */
    private void applyAdvertiseInterval(int advertiseInterval){
        this.advertiseInterval = advertiseInterval;
    }

    private void applyAdvertiseChannel(int advertiseChannel){
        this.advertiseChannel = advertiseChannel;
    }

    @Override
    public String toString() {
        // Arrays.toString prints customizedData element by element and yields "null" when no data
        // was set.
        return "AdvertiseOptions{" +
                "strategy=" + strategy +
                ", deviceType=" + mDeviceType +
                ", advertiseInterval=" + advertiseInterval +
                ", needWakeUp=" + needWakeUp +
                ", advertiseType=" + advertiseType +
                ", customizedData=" + Arrays.toString(customizedData) +
                ", advertiseTimeOut=" + advertiseTimeOut +
                ", screenOffEnable=" + screenOffEnable +
                ", advertiseChannel=" + advertiseChannel +
                ", pcCustomizedData=" + pcCustomizedData +
                ", pcCustomizedData=" + changeData +
                '}';
    }
}
