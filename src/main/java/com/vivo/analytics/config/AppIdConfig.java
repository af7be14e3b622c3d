/*
 * Per-app reporting configuration. AppIdConfig adds no state to Config; it only chooses which
 * setters are public. A caller creates a Builder, either empty or seeded from an existing
 * AppIdConfig, chains the public setters and calls build(). build() hands the builder to Config's
 * constructor, which copies its slot array. newBuilder() goes the other way, so a built config can
 * be edited into a new instance. Settings reached only through GlobalConfig.Builder, such as the
 * low-power threshold or screen-off reporting, stay unset here, so the Config getters return their
 * built-in defaults for them.
 */
package com.vivo.analytics.config;

public final class AppIdConfig extends Config {

    /**
     * Private, so the only way in is Builder.build(); Config's constructor copies the builder's
     * slots.
     */
    private AppIdConfig(Builder builder) {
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

        /**
         * Starts from a copy of config's slot array, so settings left untouched carry over into
         * the next build.
         */
        public Builder(AppIdConfig config) {
            super(config);
        }

        @Override
        public AppIdConfig build() {
            return new AppIdConfig(this);
        }

        /**
         * Each override only widens access and narrows the return type. The cast holds because
         * every BuilderImpl setter returns this, which is this Builder.
         */
        @Override
        public Builder setCustomPackageName(String packageName) {
            return (Builder) super.setCustomPackageName(packageName);
        }

        @Override
        public Builder setDefaultIdentifiersEnable(boolean enable) {
            return (Builder) super.setDefaultIdentifiersEnable(enable);
        }

        @Override
        public Builder setEncryptEnable(boolean enable) {
            return (Builder) super.setEncryptEnable(enable);
        }

        @Override
        public Builder setIdTransformEnable(boolean enable) {
            return (Builder) super.setIdTransformEnable(enable);
        }

        /**
         * Bits are ORed into any earlier value, so setIdentifiers(1) followed by setIdentifiers(4)
         * leaves 5.
         */
        @Override
        public Builder setIdentifiers(int identifiers) {
            return (Builder) super.setIdentifiers(identifiers);
        }

        @Override
        public Builder setImdMergeReportEnable(boolean enable) {
            return (Builder) super.setImdMergeReportEnable(enable);
        }

        @Override
        public Builder setOnlyWifiReport(boolean enable) {
            return (Builder) super.setOnlyWifiReport(enable);
        }

        @Override
        public Builder setOverseaIdentifiers(int identifiers) {
            return (Builder) super.setOverseaIdentifiers(identifiers);
        }

        @Override
        public Builder setReportEnableWhenNetWorkChange(boolean enable) {
            return (Builder) super.setReportEnableWhenNetWorkChange(enable);
        }

        @Override
        public Builder setSharedReport(boolean enable) {
            return (Builder) super.setSharedReport(enable);
        }

        @Override
        public Builder setSingleDelayUrl(String url) {
            return (Builder) super.setSingleDelayUrl(url);
        }

        @Override
        public Builder setSingleDelayUrl(String type, String url) {
            return (Builder) super.setSingleDelayUrl(type, url);
        }

        @Override
        public Builder setSingleImdUrl(String url) {
            return (Builder) super.setSingleImdUrl(url);
        }

        @Override
        public Builder setSingleImdUrl(String type, String url) {
            return (Builder) super.setSingleImdUrl(type, url);
        }

        @Override
        public Builder setTraceDelayUrl(String url) {
            return (Builder) super.setTraceDelayUrl(url);
        }

        @Override
        public Builder setTraceDelayUrl(String type, String url) {
            return (Builder) super.setTraceDelayUrl(type, url);
        }

        @Override
        public Builder setTraceImdUrl(String url) {
            return (Builder) super.setTraceImdUrl(url);
        }

        @Override
        public Builder setTraceImdUrl(String type, String url) {
            return (Builder) super.setTraceImdUrl(type, url);
        }

        @Override
        public Builder setUseSessionTickets(boolean enable) {
            return (Builder) super.setUseSessionTickets(enable);
        }

    }
}
