package com.vivo.connect.options;

import com.google.gson.annotations.SerializedName;
import com.vivo.connect.check.Preconditions;

/**
 * The discovery configuration options object.
 */
public final class DiscoveryOptions {
    /**
     * Discovery strategy
     */
    @SerializedName("strategy")
    public int strategy;
    /**
     * Device type
     */
    @SerializedName("device_type")
    public int deviceType;
    /**
     * Scan mode
     */
    @SerializedName("scan_mode")
    public int scanMode;

    /**
     * Timeout duration
     */
    @SerializedName("time_out")
    public long timeOut = 900*1000L;

    /**
     * Check the account or not
     */
    @SerializedName("check_account")
    public boolean checkAccount = false;

    /**
     * Scanning channel
     */
    @SerializedName("scan_channel")
    public int scanChannel = 0;


    /**
     * discovery options builder
     */
    public static final class Builder {
        /**
         * build() returns this same instance, so later setter calls still change an object already
         * returned.
         */
        public DiscoveryOptions options = new DiscoveryOptions();
        /**
         * set strategy
         * @param strategy
         * @return Builder
         */
        public Builder setStrategy(int strategy){
            DiscoveryOptions.setStrategy(options,strategy);
            return this;
        }

        /**
         * set device type
         * @param deviceType
         * @return Builder
         */
        public Builder setDeviceType(int deviceType){
            DiscoveryOptions.setDeviceType(options,deviceType);
            return this;
        }

        /**
         * set scan mode
         * @param scanMode
         * @return Builder
         */
        public Builder setScanMode(int scanMode){
            // The scan mode is stored without a range check.
            DiscoveryOptions.setScanMode(options,scanMode);
            return this;
        }

        /**
         * set timeout
         * @param timeOut (not negative)
         * @return Builder
         */
        public Builder setTimeOut(long timeOut){
            // Zero is accepted. The default is 900 * 1000 = 900000.
            Preconditions.checkArgument(timeOut>=0,"Time out value should not be negative.");
            DiscoveryOptions.setTimeOut(options,timeOut);
            return this;
        }

        /**
         * set check account or not
         * @param checkAccount
         * @return Builder
         */
        public Builder setCheckAccount(boolean checkAccount){
            // Defaults to false when never set.
            DiscoveryOptions.setCheckAccount(options,checkAccount);
            return this;
        }

        /**
         * set scan channel
         * @param scanChannel
         * @return Builder
         */
        public Builder setScanChannel(int scanChannel){
            DiscoveryOptions.setScanChannel(options,scanChannel);
            return this;
        }

        /**
         * Create a discovery object configuration object
         * @return DiscoveryOptions
         */
        public DiscoveryOptions build(){
            return options;
        }
    }

    /**
     * Static setters skip the builder's checks. A negative timeout, for example, can be stored
     * through setTimeOut directly.
     */
    public static int setStrategy(DiscoveryOptions discoveryOptions,int strategy){
        discoveryOptions.strategy = strategy;
        return strategy;
    }

    public static int setDeviceType(DiscoveryOptions discoveryOptions,int deviceType){
        discoveryOptions.deviceType = deviceType;
        return deviceType;
    }

    /**
     * Unlike the other setters, this goes through the private applyScanMode and returns nothing.
     */
    public static void setScanMode(DiscoveryOptions discoveryOptions,int scanMode){
        discoveryOptions.applyScanMode(scanMode);
    }

    public static long setTimeOut(DiscoveryOptions discoveryOptions,long timeOut){
        discoveryOptions.timeOut = timeOut;
        return timeOut;
    }

    public static boolean setCheckAccount(DiscoveryOptions discoveryOptions,boolean checkAccount){
        discoveryOptions.checkAccount = checkAccount;
        return checkAccount;
    }

    public static int setScanChannel(DiscoveryOptions discoveryOptions,int scanChannel){
        discoveryOptions.scanChannel = scanChannel;
        return scanChannel;
    }

    private void applyScanMode(int scanMode){
        this.scanMode = scanMode;
    }

}
