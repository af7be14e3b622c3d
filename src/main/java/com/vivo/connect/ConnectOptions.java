/*
 * Holds Gson-serializable transfer options with defaults of 30000 for acceptTimeout, channel 0 and
 * dataAmount 1. Builder calls the static setters on one ConnectOptions it owns, and build returns
 * that same object rather than a copy, so later builder calls still change an options object
 * already handed out. The static setters write the field and return the value passed in.
 */
package com.vivo.connect;

import com.google.gson.annotations.SerializedName;

public final class ConnectOptions {
    @SerializedName("accept_timeout")
    public long acceptTimeout = 30000;
    @SerializedName("connect_channel")
    public int connectChannel = 0;
    @SerializedName("data_amount")
    public int dataAmount = 1;
    /**
     * No setter or builder method touches this flag, so it stays false unless the public field is
     * assigned.
     */
    @SerializedName("need_wake_up")
    public boolean needWakeUp;
    @SerializedName("service_id")
    public String serviceId;
    @SerializedName("transfer_mode")
    public int transferMode;
    @SerializedName("extra_info")
    public String extraInfo;

    private void assignExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    private void assignConnectChannel(int channel) {
        this.connectChannel = channel;
    }

    public static void setExtraInfo(ConnectOptions options, String extraInfo) {
        options.assignExtraInfo(extraInfo);
    }

    public static void setConnectChannel(ConnectOptions options, int channel) {
        options.assignConnectChannel(channel);
    }

    public static int setTransferMode(ConnectOptions options, int transferMode) {
        options.transferMode = transferMode;
        return transferMode;
    }

    public static String setServiceId(ConnectOptions options, String serviceId) {
        options.serviceId = serviceId;
        return serviceId;
    }

    public static int setDataAmount(ConnectOptions options, int dataAmount) {
        options.dataAmount = dataAmount;
        return dataAmount;
    }

    /**
     * Unlike withAcceptTimeout, this accepts zero or negative values without a check.
     */
    public static long setAcceptTimeout(ConnectOptions options, long acceptTimeout) {
        options.acceptTimeout = acceptTimeout;
        return acceptTimeout;
    }

    @Override
    public String toString() {
        // Labels serviceId as sd and acceptTimeout as acceptTimeOut, so log text differs from the
        // JSON keys.
        return "ConnectOptions{transferMode=" + this.transferMode + ", sd='" + this.serviceId + '\'' + ", needWakeUp=" + this.needWakeUp + ", dataAmount=" + this.dataAmount + ", acceptTimeOut=" + this.acceptTimeout + ", extraInfo='" + this.extraInfo + '\'' + ", connectChannel=" + this.connectChannel + '}';
    }

    public static final class Builder {
        /**
         * Created along with the builder, so each Builder yields exactly one options instance.
         */
        public ConnectOptions options = new ConnectOptions();

        public Builder withExtraInfo(String extraInfo) {
            ConnectOptions.setExtraInfo(options, extraInfo);
            return this;
        }

        public Builder withTransferMode(int transferMode) {
            ConnectOptions.setTransferMode(options, transferMode);
            return this;
        }

        public Builder withDataAmount(int amount) {
            ConnectOptions.setDataAmount(options, amount);
            return this;
        }

        public Builder withAcceptTimeout(long timeout) {
            // Only the builder checks this: a timeout of 0 or -5 throws IllegalArgumentException
            // and leaves the previous value, 30000 by default.
            if (timeout <= 0) {
                throw new IllegalArgumentException("Accept timeout should be positive.");
            }
            ConnectOptions.setAcceptTimeout(options, timeout);
            return this;
        }

        public Builder withServiceId(String serviceId) {
            ConnectOptions.setServiceId(options, serviceId);
            return this;
        }

        public Builder withConnectChannel(int channel) {
            ConnectOptions.setConnectChannel(options, channel);
            return this;
        }

        public ConnectOptions build() {
            return options;
        }
    }
}
