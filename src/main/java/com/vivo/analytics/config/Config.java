/*
 * Holds analytics reporting settings in a fixed-size Object array: each index is one setting, and
 * null means the setting was never set. BuilderImpl fills its own array through setters, and
 * build() copies that array into a Config. Each getter turns a null slot into a default: true,
 * false, 0, 20, Integer.MAX_VALUE or an empty string. The four upload-URL slots hold a map from
 * device type to URL rather than a single value. merge() overlays another Config's set slots onto
 * this one, and newBuilder() turns a Config back into a builder for editing.
 */
package com.vivo.analytics.config;

import android.text.TextUtils;

import com.vivo.analytics.core.device.FeatureUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Config {
    /**
     * Variant keys for the per-device URL maps. The URL getters and setters that take no variant
     * argument use TYPE_PHONE.
     */
    public final static String TYPE_PHONE = "phone";
    public final static String TYPE_PAD = "tablet";
    public final static String TYPE_FOLD_ABLE = "foldable";
    public static final int NET_NO_LIMIT = 0;
    public static final int NET_WIFI = 1;
    /**
     * Slot array indexed by BuilderImpl's constants. It is MAX_SIZE long whenever it is built from
     * a builder, and a null slot means the setting was never set.
     */
    private final Object[] values;

    /**
     * Copies the builder's array, so later setter calls that replace a slot on the builder do not
     * reach this config.
     */
    protected Config(BuilderImpl builder) {
        values = Arrays.copyOf(builder.values, builder.values.length);
    }

    /**
     * Looks up the URL for one device variant in a URL-map slot. Returns an empty string, never
     * null, when key is empty, when the slot holds no map, or when the entry is missing, not a
     * String or empty. For example, asking for "tablet" when only "phone" was set gives "".
     */
    private String getUrl(int index, String key) {
        String targUrl = "";
        Object urlObj = values[index];
        if (!TextUtils.isEmpty(key) && urlObj instanceof Map) {
            Object url = ((Map<?, ?>) urlObj).get(key);
            targUrl = url instanceof String ? (String) url : "";
        }

        if (TextUtils.isEmpty(targUrl)) {
            targUrl = "";
        }
        return targUrl;
    }

    /**
     * Label used by toString(). An index with no case, such as
     * H5_IDENTIFIERS_STANDARD_BY_MAIN_APPID (23), prints as its number.
     */
    private String getValueName(int index) {
        switch (index) {
            case BuilderImpl.CUSTOM_PACKAGE_NAME:
                return "customPackage";
            case BuilderImpl.DEFAULT_IDENTIFIERS:
                return "defaultIdentifiers";
            case BuilderImpl.ENCRYPT_ENABLE:
                return "encryptEnable";
            case BuilderImpl.ID_TRANSFORM:
                return "idTransform";
            case BuilderImpl.IDENTIFIERS:
                return "identifiers";
            case BuilderImpl.IMD_MERGE_REPORT:
                return "ImmMergeReport";
            case BuilderImpl.LOW_POWER_THRESHOLD:
                return "lowPowerThreshold";
            case BuilderImpl.ONLY_WIFI:
                return "onlyWifi";
            case BuilderImpl.OVERSEA_IDENTIFIERS:
                return "overseaIdentifiers";
            case BuilderImpl.REPORT_ENABLE:
                return "reportEnable";
            case BuilderImpl.REPORT_ENABLE_BATTERY_CHARGING:
                return "reportEnableBatteryCharging";
            case BuilderImpl.REPORT_ENABLE_NETWORK_CHANGE:
                return "reportEnableNetworkChange";
            case BuilderImpl.REPORT_ENABLE_SCREEN_OFF:
                return "reportEnableScreenOff";
            case BuilderImpl.REPORT_ENABLE_LOW_POWER:
                return "reportEnableLowPower";
            case BuilderImpl.REPORT_ENABLE_SAVE_POWER:
                return "reportEnableSavePower";
            case BuilderImpl.SHARED_REPORT:
                return "sharedReport";
            case BuilderImpl.SINGLE_DELAY_URL:
                return "singleDelayUrl";
            case BuilderImpl.SINGLE_IMD_URL:
                return "singleImmUrl";
            case BuilderImpl.TRACE_DELAY_URL:
                return "traceDelayUrl";
            case BuilderImpl.TRACE_IMD_URL:
                return "traceImmUrl";
            case BuilderImpl.BATTERY_CHARGING_ONLY_WIFI:
                return "batteryChargingOnlyWifi";
            case BuilderImpl.USE_SESSION_TICKETS:
                return "useSessionTickets";
            default:
                return String.valueOf(index);
        }
    }

    /**
     * The cast relies on the slot holding a String, which is all setCustomPackageName stores; an
     * unset name reads as "".
     */
    public String getCustomPackageName() {
        Object o = values[BuilderImpl.CUSTOM_PACKAGE_NAME];
        return (o != null) ? (String) o : "";
    }

    /**
     * An unset value reads as Integer.MAX_VALUE, the highest int, rather than 0.
     */
    public int getH5IdentifiersMinVersion() {
        Object o = values[BuilderImpl.H5_IDENTIFIERS_STANDARD_BY_MAIN_APPID];
        return (o == null) ? Integer.MAX_VALUE : (int) o;
    }

    public boolean getIdTransformEnable() {
        Object o = values[BuilderImpl.ID_TRANSFORM];
        return o != null && (boolean) o;
    }

    /**
     * Returns the accumulated bit mask, or 0 when unset. Use hasIdentifiers() to tell an unset
     * mask from one explicitly built as 0.
     */
    public int getIdentifiers() {
        Object o = values[BuilderImpl.IDENTIFIERS];
        return (o != null) ? (int) o : 0;
    }

    /**
     * An unset value reads as 20; stored values are already clamped to 0..70 by
     * setLowPowerThreshold.
     */
    public int getLowPowerThreshold() {
        Object o = values[BuilderImpl.LOW_POWER_THRESHOLD];
        return (o != null) ? (int) o : 20;
    }

    public int getOverseaIdentifiers() {
        Object o = values[BuilderImpl.OVERSEA_IDENTIFIERS];
        return (o != null) ? (int) o : 0;
    }

    /**
     * Each no-argument URL getter reads the TYPE_PHONE entry, matching the one-argument setters in
     * BuilderImpl.
     */
    public String getSingleDelayUrl() {
        return getSingleDelayUrl(TYPE_PHONE);
    }

    public String getSingleDelayUrl(String variant) {
        return getUrl(BuilderImpl.SINGLE_DELAY_URL, variant);
    }

    public String getSingleImdUrl() {
        return getSingleImdUrl(TYPE_PHONE);
    }

    public String getSingleImdUrl(String variant) {
        return getUrl(BuilderImpl.SINGLE_IMD_URL, variant);
    }

    public String getTraceDelayUrl() {
        return getTraceDelayUrl(TYPE_PHONE);
    }

    public String getTraceDelayUrl(String variant) {
        return getUrl(BuilderImpl.TRACE_DELAY_URL, variant);
    }

    public String getTraceImdUrl() {
        return getTraceImdUrl(TYPE_PHONE);
    }

    public String getTraceImdUrl(String variant) {
        return getUrl(BuilderImpl.TRACE_IMD_URL, variant);
    }

    /**
     * True once setIdentifiers has run at least once, even if it was called with mask 0.
     */
    public boolean hasIdentifiers() {
        return values[BuilderImpl.IDENTIFIERS] != null;
    }

    public boolean hasOverseaIdentifiers() {
        return values[BuilderImpl.OVERSEA_IDENTIFIERS] != null;
    }

    /**
     * Reads true when unset, as do isDefaultIdentifiersEnable, isReportEnable, the low-power,
     * network-change, save-power and screen-off switches, and isUseSessionTickets. The encrypt,
     * only-WiFi, ID-transform, charging and shared-report flags read false when unset.
     */
    public boolean isBatteryChargingReportOnlyWifi() {
        Object o = values[BuilderImpl.BATTERY_CHARGING_ONLY_WIFI];
        return o == null || (boolean) o;
    }

    public boolean isDefaultIdentifiersEnable() {
        Object o = values[BuilderImpl.DEFAULT_IDENTIFIERS];
        return (o == null) || (boolean) o;
    }

    public boolean isEncryptEnable() {
        Object o = values[BuilderImpl.ENCRYPT_ENABLE];
        return o != null && (boolean) o;
    }

    /**
     * Tri-state rather than boolean: 2 when never set, 1 when set to true and 0 when set to false,
     * so callers can tell "not configured" from an explicit false.
     */
    public int isImdMergeReportEnable() {
        Object o = values[BuilderImpl.IMD_MERGE_REPORT];
        return (o == null) ? 2 : (((Boolean) o) ? 1 : 0);
    }

    public boolean isOnlyWifiReport() {
        Object o = values[BuilderImpl.ONLY_WIFI];
        return o != null && (boolean) o;
    }

    public boolean isReportEnable() {
        Object o = values[BuilderImpl.REPORT_ENABLE];
        return o == null || (boolean) o;
    }

    public boolean isReportEnableWhenBatteryCharging() {
        Object o = values[BuilderImpl.REPORT_ENABLE_BATTERY_CHARGING];
        return o != null && (boolean) o;
    }

    public boolean isReportEnableWhenLowPower() {
        Object o = values[BuilderImpl.REPORT_ENABLE_LOW_POWER];
        return (o == null) || (boolean) o;
    }

    public boolean isReportEnableWhenNetWorkChange() {
        Object o = values[BuilderImpl.REPORT_ENABLE_NETWORK_CHANGE];
        return (o == null) || (boolean) o;
    }

    public boolean isReportEnableWhenSavePower() {
        Object o = values[BuilderImpl.REPORT_ENABLE_SAVE_POWER];
        return o == null || (boolean) o;
    }

    public boolean isReportEnableWhenScreenOff() {
        Object o1 = values[BuilderImpl.REPORT_ENABLE_SCREEN_OFF];
        return o1 == null || (boolean) o1;
    }

    public boolean isSharedReport() {
        Object o = values[BuilderImpl.SHARED_REPORT];
        return o != null && (boolean) o;
    }

    public boolean isUseSessionTickets() {
        Object o = values[BuilderImpl.USE_SESSION_TICKETS];
        return (o == null) || (boolean) o;
    }

    /**
     * Overlays delta onto this config. Every slot that delta has set replaces the local one, and
     * null slots in delta leave local values alone, so merge cannot unset anything. URL maps are
     * replaced whole, not combined: if this config has phone and tablet URLs and delta has only a
     * phone URL, only the phone URL remains afterwards. A null delta is ignored.
     */
    public void merge(Config delta) {
        if (delta == null) {
            return;
        }

        // Iterates over delta's length. Both arrays are MAX_SIZE long when built through
        // BuilderImpl, so the index stays in range.
        for (int iii = 0; iii < delta.values.length; iii++) {
            if (delta.values[iii] != null) {
                values[iii] = delta.values[iii];
            }
        }
    }

    /**
     * Returns the deprecated Builder; AppIdConfig and GlobalConfig override this to return their
     * own builder type.
     */
    public BuilderImpl newBuilder() {
        return new Builder(this);
    }

    /**
     * Final, so every subclass prints the same form: set slots only, in index order.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder().append("<");

        // first turns true after the first entry is written, and from then on each entry is
        // preceded by ", ". With only-WiFi and identifiers 5 set, the result is "<onlyWifi:true,
        // identifiers:5>"; a config with nothing set gives "<>".
        boolean first = false;
        for (int index = 0; index < values.length; index++) {
            if (values[index] != null) {
                sb.append(first ? ", " : "")
                        .append(getValueName(index))
                        .append(":").append(values[index]);
                first = true;
            }
        }
        sb.append(">");

        return sb.toString();
    }

    /**
     * Mutable slot array plus setters that each write one slot and return this for chaining. Its
     * constructors and setters are protected, so callers reach them through the public overrides
     * in Builder, AppIdConfig.Builder and GlobalConfig.Builder, each of which exposes its own
     * subset.
     */
    public static class BuilderImpl {
        private static final int OVERSEAS = 4;
        private static final int ONLY_WIFI = 5; //只有在wifi下上传
        private static final int REPORT_ENABLE = 6; //全局上传开关
        private static final int REPORT_ENABLE_SCREEN_OFF = 7; //息屏后上传开关
        private static final int IDENTIFIERS = 8; //标记
        private static final int OVERSEA_IDENTIFIERS = 9; //海外标记
        private static final int REPORT_ENABLE_SAVE_POWER = 10; //省电开关
        private static final int REPORT_ENABLE_LOW_POWER = 11; //超级省电模式开关
        private static final int LOW_POWER_THRESHOLD = 12; //低电量阈值
        private static final int ID_TRANSFORM = 13; //ID传输
        private static final int REPORT_ENABLE_NETWORK_CHANGE = 14; //网络发生变化后上传开关
        private static final int SHARED_REPORT = 15; //使用其他app的规则上传
        private static final int DEFAULT_IDENTIFIERS = 16; //是否使用默认数据源标记
        private static final int CUSTOM_PACKAGE_NAME = 17; //自定义包名
        private static final int IMD_MERGE_REPORT = 18; //Imd类型规则数据合并上传
        private static final int REPORT_ENABLE_BATTERY_CHARGING = 19; //开启充电模式下的上报
        private static final int BATTERY_CHARGING_ONLY_WIFI = 20; //充电模式下只在wifi下上报
        private static final int ENCRYPT_ENABLE = 21; //是否开启加密功能
        private static final int USE_SESSION_TICKETS = 22; //是否开启会话复用功能
        private static final int H5_IDENTIFIERS_STANDARD_BY_MAIN_APPID = 23; //H5标记

        /**
         * URL slots occupy indexes 0 to 3, and each holds a Map from device variant to URL,
         * created by setUrl.
         */
        private static final int SINGLE_IMD_URL = 0; //单数据实时上传地址
        private static final int SINGLE_DELAY_URL = 1; //单数据延迟上传
        private static final int TRACE_IMD_URL = 2; //轨迹数据实时上传
        private static final int TRACE_DELAY_URL = 3; //轨迹数据延迟上传地址
        /**
         * Array length for every builder and config. It must stay above the highest index, 23, or
         * setters and getters would index past the end.
         */
        private static final int MAX_SIZE = 24;
        private final Object[] values;

        /**
         * Starts with all slots null, so every getter returns its default until a setter runs.
         */
        protected BuilderImpl() {
            values = new Object[MAX_SIZE];
        }

        /**
         * Seeds the builder from an existing config's slots, so only the settings changed
         * afterwards differ from it.
         */
        protected BuilderImpl(Config config) {
            values = Arrays.copyOf(config.values, config.values.length);
        }

        /**
         * Adds or replaces one variant's URL in the map at index. An empty variant or URL is
         * ignored, so a URL cannot be cleared this way. The ConcurrentHashMap is created on first
         * use: setSingleImdUrl("tablet", u) on an empty builder creates the map and stores
         * {tablet=u}, and a second call for "tablet" overwrites u.
         */
        private void setUrl(int index, String variant, String targUrl) {
            if (TextUtils.isEmpty(variant) || TextUtils.isEmpty(targUrl)) {
                return;
            }
            Object urlMap = values[index];
            if (!(urlMap instanceof Map)) {
                urlMap = new ConcurrentHashMap<String, String>(4);
                values[index] = urlMap;
            }
            ((Map<String, String>) urlMap).put(variant, targUrl);
        }

        /**
         * Protected here; the subclass builders override it publicly to return their own config
         * type.
         */
        protected Config build() {
            return new Config(this);
        }

        protected BuilderImpl setBatteryChargingReportOnlyWifi(boolean flag) {
            values[BATTERY_CHARGING_ONLY_WIFI] = flag;
            return this;
        }

        protected BuilderImpl setCustomPackageName(String pkgName) {
            values[CUSTOM_PACKAGE_NAME] = pkgName;
            return this;
        }

        protected BuilderImpl setDefaultIdentifiersEnable(boolean enable) {
            values[DEFAULT_IDENTIFIERS] = enable;
            return this;
        }

        protected BuilderImpl setEncryptEnable(boolean enable) {
            values[ENCRYPT_ENABLE] = enable;
            return this;
        }

        protected BuilderImpl setH5IdentifiersStandardByMainAppId(int version) {
            values[H5_IDENTIFIERS_STANDARD_BY_MAIN_APPID] = version;
            return this;
        }

        protected BuilderImpl setIdTransformEnable(boolean enable) {
            values[ID_TRANSFORM] = enable;
            return this;
        }

        /**
         * ORs mask into any mask already stored instead of replacing it, so bits can only be
         * added; setIdentifiers(2) followed by setIdentifiers(8) stores 10.
         */
        protected BuilderImpl setIdentifiers(int mask) {
            int mm = 0;
            if (values[IDENTIFIERS] != null) {
                mm = (int) values[IDENTIFIERS];
            }
            values[IDENTIFIERS] = mm | mask;
            return this;
        }

        protected BuilderImpl setImdMergeReportEnable(boolean enable) {
            values[IMD_MERGE_REPORT] = enable;
            return this;
        }

        /**
         * Clamps to 0..70: -5 stores 0, 90 stores 70 and 30 stores 30.
         */
        protected BuilderImpl setLowPowerThreshold(int percent) {
            if (percent < 0) {
                percent = 0;
            } else if (percent > 70) {
                percent = 70;
            }
            values[LOW_POWER_THRESHOLD] = percent;
            return this;
        }

        protected BuilderImpl setOnlyWifiReport(boolean enabled) {
            values[ONLY_WIFI] = enabled;
            return this;
        }

        /**
         * Accumulates bits by OR, like setIdentifiers, so 1 followed by 1 still stores 1.
         */
        protected BuilderImpl setOverseaIdentifiers(int flag) {
            int mm = 0;
            if (values[OVERSEA_IDENTIFIERS] != null) {
                mm = (int) values[OVERSEA_IDENTIFIERS];
            }
            values[OVERSEA_IDENTIFIERS] = mm | flag;
            return this;
        }

        protected BuilderImpl setReportEnable(boolean enabled) {
            values[REPORT_ENABLE] = enabled;
            return this;
        }

        protected BuilderImpl setReportEnableWhenBatteryCharging(boolean flag) {
            values[REPORT_ENABLE_BATTERY_CHARGING] = flag;
            return this;
        }

        protected BuilderImpl setReportEnableWhenLowPower(boolean enable) {
            values[REPORT_ENABLE_LOW_POWER] = enable;
            return this;
        }

        protected BuilderImpl setReportEnableWhenNetWorkChange(boolean enable) {
            values[REPORT_ENABLE_NETWORK_CHANGE] = enable;
            return this;
        }

        /**
         * Writes no slot. The flag goes straight to FeatureUtil when this is called, so it is not
         * copied by build(), not merged, and not shown by toString().
         */
        protected BuilderImpl setReportEnableWhenNetworkUnavailable(boolean enable) {
            FeatureUtil.setReportWhenNetworkUnavailable(enable);
            return this;
        }

        protected BuilderImpl setReportEnableWhenSavePower(boolean enable) {
            values[REPORT_ENABLE_SAVE_POWER] = enable;
            return this;
        }

        protected BuilderImpl setReportEnableWhenScreenOff(boolean enable) {
            values[REPORT_ENABLE_SCREEN_OFF] = enable;
            return this;
        }

        protected BuilderImpl setSharedReport(boolean enable) {
            values[SHARED_REPORT] = enable;
            return this;
        }

        /**
         * One-argument URL setters store under TYPE_PHONE, the same key the no-argument getters
         * read.
         */
        protected BuilderImpl setSingleDelayUrl(String url) {
            return setSingleDelayUrl(TYPE_PHONE, url);
        }

        protected BuilderImpl setSingleDelayUrl(String variant, String url) {
            setUrl(SINGLE_DELAY_URL, variant, url);
            return this;
        }

        protected BuilderImpl setSingleImdUrl(String url) {
            return setSingleImdUrl(TYPE_PHONE, url);
        }

        protected BuilderImpl setSingleImdUrl(String variant, String url) {
            setUrl(SINGLE_IMD_URL, variant, url);
            return this;
        }

        protected BuilderImpl setTraceDelayUrl(String url) {
            return setTraceDelayUrl(TYPE_PHONE, url);
        }

        protected BuilderImpl setTraceDelayUrl(String variant, String url) {
            setUrl(TRACE_DELAY_URL, variant, url);
            return this;
        }

        protected BuilderImpl setTraceImdUrl(String url) {
            return setTraceImdUrl(TYPE_PHONE, url);
        }

        protected BuilderImpl setTraceImdUrl(String variant, String url) {
            setUrl(TRACE_IMD_URL, variant, url);
            return this;
        }

        protected BuilderImpl setUseSessionTickets(boolean enable) {
            values[USE_SESSION_TICKETS] = enable;
            return this;
        }
    }

    /**
     * Makes every BuilderImpl setter public except setH5IdentifiersStandardByMainAppId and
     * setReportEnableWhenNetworkUnavailable, keeps setUseSessionTickets protected, and builds a
     * plain Config. Each override only casts the this returned by BuilderImpl back to Builder.
     */
    @Deprecated
    public static final class Builder extends BuilderImpl {
        @Deprecated
        public Builder() {
        }

        @Deprecated
        public Builder(Config config) {
            super(config);
        }

        @Deprecated
        public Config build() {
            return super.build();
        }

        @Deprecated
        public Builder setBatteryChargingReportOnlyWifi(boolean flag) {
            return (Builder) super.setBatteryChargingReportOnlyWifi(flag);
        }

        @Deprecated
        public Builder setCustomPackageName(String pkgName) {
            return (Builder) super.setCustomPackageName(pkgName);
        }

        @Deprecated
        public Builder setDefaultIdentifiersEnable(boolean enabled) {
            return (Builder) super.setDefaultIdentifiersEnable(enabled);
        }

        @Deprecated
        public Builder setEncryptEnable(boolean enable) {
            return (Builder) super.setEncryptEnable(enable);
        }

        @Deprecated
        public Builder setIdTransformEnable(boolean enable) {
            return (Builder) super.setIdTransformEnable(enable);
        }

        @Deprecated
        public Builder setIdentifiers(int flag) {
            return (Builder) super.setIdentifiers(flag);
        }

        @Deprecated
        public Builder setImdMergeReportEnable(boolean enable) {
            return (Builder) super.setImdMergeReportEnable(enable);
        }

        @Deprecated
        public Builder setLowPowerThreshold(int percent) {
            return (Builder) super.setLowPowerThreshold(percent);
        }

        @Deprecated
        public Builder setOnlyWifiReport(boolean enabled) {
            return (Builder) super.setOnlyWifiReport(enabled);
        }

        @Deprecated
        public Builder setOverseaIdentifiers(int flag) {
            return (Builder) super.setOverseaIdentifiers(flag);
        }

        @Deprecated
        public Builder setReportEnable(boolean enabled) {
            return (Builder) super.setReportEnable(enabled);
        }

        @Deprecated
        public Builder setReportEnableWhenBatteryCharging(boolean enable) {
            return (Builder) super.setReportEnableWhenBatteryCharging(enable);
        }

        @Deprecated
        public Builder setReportEnableWhenLowPower(boolean enable) {
            return (Builder) super.setReportEnableWhenLowPower(enable);
        }

        @Deprecated
        public Builder setReportEnableWhenNetWorkChange(boolean enable) {
            return (Builder) super.setReportEnableWhenNetWorkChange(enable);
        }

        @Deprecated
        public Builder setReportEnableWhenSavePower(boolean enable) {
            return (Builder) super.setReportEnableWhenSavePower(enable);
        }

        @Deprecated
        public Builder setReportEnableWhenScreenOff(boolean enable) {
            return (Builder) super.setReportEnableWhenScreenOff(enable);
        }

        @Deprecated
        public Builder setSharedReport(boolean enable) {
            return (Builder) super.setSharedReport(enable);
        }

        @Deprecated
        public Builder setSingleDelayUrl(String url) {
            return (Builder) super.setSingleDelayUrl(url);
        }

        @Deprecated
        public Builder setSingleDelayUrl(String variant, String url) {
            return (Builder) super.setSingleDelayUrl(variant, url);
        }

        @Deprecated
        public Builder setSingleImdUrl(String url) {
            return (Builder) super.setSingleImdUrl(url);
        }

        @Deprecated
        public Builder setSingleImdUrl(String variant, String url) {
            return (Builder) super.setSingleImdUrl(variant, url);
        }

        @Deprecated
        public Builder setTraceDelayUrl(String url) {
            return (Builder) super.setTraceDelayUrl(url);
        }

        @Deprecated
        public Builder setTraceDelayUrl(String variant, String url) {
            return (Builder) super.setTraceDelayUrl(variant, url);
        }

        @Deprecated
        public Builder setTraceImdUrl(String url) {
            return (Builder) super.setTraceImdUrl(url);
        }

        @Deprecated
        public Builder setTraceImdUrl(String variant, String url) {
            return (Builder) super.setTraceImdUrl(variant, url);
        }

        /**
         * Still protected, so only code in the same package or in subclasses can call it on this
         * Builder.
         */
        @Deprecated
        protected Builder setUseSessionTickets(boolean enable) {
            return (Builder) super.setUseSessionTickets(enable);
        }
    }
}
