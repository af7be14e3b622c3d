/*
 * An immutable view of one app that hands each question on: identifiers come from the shared
 * ParamsManager and limits from the app's ConfigImpl. The identifier getters return "" rather than
 * null when the device gave no value.
 */
package com.vivo.analytics.core.params;

import com.vivo.analytics.core.settings.ConfigImpl;

/** One app as its events and uploads see it: id, version, device ids and its config's limits. */
public final class AppInfo {
    private final String appId;
    private final String version;
    private final ParamsManager params;
    private final ConfigImpl config;

    public AppInfo(String appId, String version, ParamsManager params, ConfigImpl config) {
        this.appId = appId;
        this.version = version;
        this.params = params;
        this.config = config;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public String getImei() {
        return params.getId("imei");
    }

    public String getOaid() {
        return params.getId("oaid");
    }

    public boolean isReportDisabled() {
        return config.shouldSkipReport();
    }

    /** No network to send on. */
    public boolean isNetTypeBlocked(int netType) {
        // Blocked only when netType is 0 and the device also reports no network; any non-zero type
        // passes.
        return netType == 0 && !com.vivo.analytics.core.device.FeatureUtil.isNetworkAvailable();
    }

    /** The app reports on Wi-Fi only and this is not Wi-Fi. */
    public boolean isNetTypeRestricted(int netType) {
        // Uses the config's effective net type; when it is 1, netType 1 is the only one allowed.
        return config.getEffectiveNetType() == 1 && netType != 1;
    }

    public int getMaxEventCount() {
        return config.getMaxSize();
    }
}
