/*
 * Configuration shared across apps. GlobalConfig adds no state to Config; it only chooses which
 * setters its Builder makes public. These cover the reporting switches for screen-off,
 * power-saving, low-power, charging and network changes, plus the low-power threshold and the H5
 * version. URLs, encryption and the identifier masks are left to AppIdConfig.Builder. Build with
 * new Builder() and build(), or edit a built instance through newBuilder(), which copies its
 * slots.
 */
package com.vivo.analytics.config;

public final class GlobalConfig extends Config {

    private GlobalConfig(Builder builder) {
        super(builder);
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder extends BuilderImpl {

        public Builder() {
            super();
        }

        public Builder(GlobalConfig config) {
            super(config);
        }

        /**
         * Hands this builder to Config's constructor, which copies the slot array, so setting
         * flags on the builder afterwards does not change the returned config.
         */
        @Override
        public GlobalConfig build() {
            return new GlobalConfig(this);
        }

        @Override
        public Builder setBatteryChargingReportOnlyWifi(boolean flag) {
            return (Builder) super.setBatteryChargingReportOnlyWifi(flag);
        }

        @Override
        public Builder setDefaultIdentifiersEnable(boolean enabled) {
            return (Builder) super.setDefaultIdentifiersEnable(enabled);
        }

        @Override
        public Builder setH5IdentifiersStandardByMainAppId(int version) {
            return (Builder) super.setH5IdentifiersStandardByMainAppId(version);
        }

        @Override
        public Builder setIdTransformEnable(boolean enable) {
            return (Builder) super.setIdTransformEnable(enable);
        }

        /**
         * Clamped by BuilderImpl to 0..70, so 90 is stored as 70 and -5 as 0.
         */
        @Override
        public Builder setLowPowerThreshold(int percent) {
            return (Builder) super.setLowPowerThreshold(percent);
        }

        @Override
        public Builder setOnlyWifiReport(boolean enabled) {
            return (Builder) super.setOnlyWifiReport(enabled);
        }

        @Override
        public Builder setReportEnable(boolean enabled) {
            return (Builder) super.setReportEnable(enabled);
        }

        @Override
        public Builder setReportEnableWhenBatteryCharging(boolean flag) {
            return (Builder) super.setReportEnableWhenBatteryCharging(flag);
        }

        @Override
        public Builder setReportEnableWhenLowPower(boolean enable) {
            return (Builder) super.setReportEnableWhenLowPower(enable);
        }

        @Override
        public Builder setReportEnableWhenNetWorkChange(boolean enable) {
            return (Builder) super.setReportEnableWhenNetWorkChange(enable);
        }

        /**
         * Unlike the other setters, this stores nothing in the config. It passes the flag straight
         * to FeatureUtil at call time, so it takes effect before build(), is not part of the built
         * config, and does not appear in toString() or merge().
         */
        @Override
        public Builder setReportEnableWhenNetworkUnavailable(boolean enable) {
            return (Builder) super.setReportEnableWhenNetworkUnavailable(enable);
        }

        @Override
        public Builder setReportEnableWhenSavePower(boolean enable) {
            return (Builder) super.setReportEnableWhenSavePower(enable);
        }

        @Override
        public Builder setReportEnableWhenScreenOff(boolean enable) {
            return (Builder) super.setReportEnableWhenScreenOff(enable);
        }

        @Override
        public Builder setSharedReport(boolean enable) {
            return (Builder) super.setSharedReport(enable);
        }

        @Override
        public Builder setUseSessionTickets(boolean enable) {
            return (Builder) super.setUseSessionTickets(enable);
        }

    }
}
