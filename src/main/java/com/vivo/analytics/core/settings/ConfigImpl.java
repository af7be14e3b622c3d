/*
 * Keeps one app id's reporting settings, holding cloud values in fields whose PrefField keys tie
 * them to the PreferenceCache base, which loadFields(true) runs against in the constructor.
 * Getters blend three sources: these stored values, a global Config given to setConfig, and a
 * per-app Config given to setAppIdConfig. Once lastUpdateTime is positive, URL and net type
 * getters trust the stored cloud values over the Config objects. Setters return this for chaining,
 * and the setters for events, param-forbid and spl also rebuild the cache derived from them. The
 * refresh checks compare stored timestamps with intervals held in minutes.
 */
package com.vivo.analytics.core.settings;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.cache.ConfigHelper;
import com.vivo.analytics.core.cache.PreferenceCache;
import com.vivo.analytics.core.device.BuildUtil;
import com.vivo.analytics.core.device.ConfigCallback;
import com.vivo.analytics.core.device.DeviceStateUtils;
import com.vivo.analytics.core.device.FeatureUtil;
import com.vivo.analytics.core.device.JsonUtils;
import com.vivo.analytics.core.device.SplChecker;
import com.vivo.analytics.core.device.TimeFormatter;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtil;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.params.ParamsManager;
import com.vivo.analytics.core.warn.ConfigWarns;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PrefClass name and each PrefField key pair a field with its stored entry, so renaming a key
 * stops the saved value from being matched to its field.
 */
@PreferenceCache.PrefClass(name = "vivo-data-config")
public final class ConfigImpl extends PreferenceCache implements ConfigContract {
    /**
     * Set in the constructor and used by getLegacyFlags to ask configStore for this app's flags.
     */
    private String appId = "";
    /**
     * Not persisted, so it holds only what setUpdateSource wrote since construction and starts at
     * 0.
     */
    private int updateSource;
    /**
     * Supplies every fallback URL when no stored or per-app URL is set, and wraps cloudUrl and
     * cloudPath.
     */
    private final UrlProvider urlProvider;

    /**
     * Resolves param-forbid names to bits and supplies the param entry that isSplAllowed checks;
     * the constructor must assign it before parseParamForbid runs.
     */
    private final ParamsManager paramsManager;
    //标记，重新获取到配置信息的时间（代表是否走过云端更新）
    @PreferenceCache.PrefField(key = "last-update-time")
    private long lastUpdateTime = 0L;
    //标记，push方式刷新上次的请求时间。
    @PreferenceCache.PrefField(key = "last-push-update-time", scope = 1)
    private long lastPushUpdateTime = 0L;

    /**
     * refreshInterval, pushRefreshInterval and forceTime are in minutes; their millisecond getters
     * swap in the ConfigDefaults value for anything below 60.
     */
    @PreferenceCache.PrefField(key = "refresh")
    private long refreshInterval = ConfigDefaults.REFRESH_INTERVAL;
    @PreferenceCache.PrefField(key = "push-refresh")
    private long pushRefreshInterval = ConfigDefaults.PUSH_REFRESH_INTERVAL;
    @PreferenceCache.PrefField(key = "force-time")
    private long forceTime = ConfigDefaults.FORCE_TIME;
    @PreferenceCache.PrefField(key = "push-forbid")
    private boolean pushForbid = true;

    /**
     * Stored with a chaining setter and plain getter; nothing else in this class reads it.
     */
    @PreferenceCache.PrefField(key = "vid")
    private long vid = 0;

    @PreferenceCache.PrefField(key = "events")
    private String eventConfigJson;
    /**
     * Derived from eventConfigJson and never persisted; parseEventConfigs always returns a map, so
     * this is not null after construction.
     */
    private Map<String, EventConfig> eventConfigs;

    /**
     * A limit of zero or less switches that limit off in isImmediateLimited, isDelayLimited and
     * the has*Limit checks; -1 is the default.
     */
    @PreferenceCache.PrefField(key = "immediate-limit-count")
    private int immediateLimitCount = -1;
    /**
     * Held in bytes, written by setImmediateLimitFlow from a megabyte count.
     */
    @PreferenceCache.PrefField(key = "immediate-limit-flow")
    private long immediateLimitFlow = -1L;

    @PreferenceCache.PrefField(key = "delay-limit-count")
    private int delayLimitCount = -1;
    @PreferenceCache.PrefField(key = "delay-limit-flow")
    private long delayLimitFlow = -1L;

    /**
     * Compared by SplChecker in isSplAllowed; setSpl clears the cached splState so the check
     * reruns.
     */
    @PreferenceCache.PrefField(key = "spl")
    private int spl = -1;
    @PreferenceCache.PrefField(key = "session-tickets")
    private boolean sessionTickets = true;
    /**
     * Has no PrefField key, so it goes back to the default on each construction unless
     * setDataExpiration is called.
     */
    private long dataExpiration = ConfigDefaults.DATA_EXPIRATION;
    private static final String TAG2 = "ConfigImpl";

    /**
     * Turns a JSON array of event objects into a map keyed by each object's "id" (missing id
     * becomes ""). A later entry with the same id replaces an earlier one. A JSONException stops
     * parsing but keeps the entries already put, and empty input gives an empty map. The print
     * flag only turns on per-entry debug logging.
     */
    private Map<String, EventConfig> parseEventConfigs(String eventsConfig, boolean print) {
        Map<String, EventConfig> map = new HashMap<>();
        if (!TextUtils.isEmpty(eventsConfig)) {
            try {
                JSONArray jsonArray = new JSONArray(eventsConfig);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    EventConfig eventConfig = new EventConfig.Builder()
                            .id(JsonUtils.getString(json, "id", ""))
                            .net(JsonUtils.getInt(json, "net", -1))
                            .up(JsonUtils.getInt(json, "up", -1))
                            .forbid(JsonUtils.getBoolean(json, "forbid", false))
                            .flow(JsonUtils.getBoolean(json, "fl", false))
                            .retry(JsonUtils.getInt(json, "rty", 0))
                            .build();
                    map.put(eventConfig.getId(), eventConfig);
                    if (print && Logger.DEBUG) {
                        Logger.info(TAG2, "getConfigOfEvent: " + eventConfig.toString());
                    }
                }
            } catch (JSONException e) {
                if (Logger.DEBUG) Logger.error(TAG2, "parseEventConfig()", e);
            }
        }
        return map;
    }

    /**
     * Returns true when baseTime is unset (zero or less) or when at least degrade ms lie between
     * it and now. The absolute difference means a clock moved back also counts as elapsed: base
     * 10:00, now 11:30, degrade 3,600,000 gives 5,400,000 >= 3,600,000, so true.
     */
    private boolean isTimeExpired(long baseTime, long degrade, String prefix) {
        if (baseTime <= 0) {
            //强制更新,如果上次更新时间小于0。那么更新一次
            if (Logger.DEBUG)
                Logger.debug(TAG2, "compareTime: " + prefix + " compare time, update time <= 0!!!");
            return true;
        }
        final long curTime = System.currentTimeMillis();
        long v = Math.abs(curTime - baseTime);

        if (Logger.DEBUG) {
            final String baseTimeStr = TimeFormatter.format(baseTime);
            final String curTimeStr = TimeFormatter.format(curTime);
            Logger.info(TAG2, "compare time of "
                    + prefix + ", difference: "
                    + (v / 1000) + "s, last time: "
                    + baseTimeStr + ", current: " + curTimeStr);
        }
        return v >= degrade;
    }

    /**
     * Splits the comma list and ORs the bit each known name maps to in paramsManager's table:
     * "a,b" with a=1 and b=4 gives 5. Names not in the table are skipped, and tokens are not
     * trimmed, so "a, b" matches only "a".
     */
    private int parseParamForbid(String rawFlags) {
        if (TextUtils.isEmpty(rawFlags)) return 0;
        String[] flags = rawFlags.split(",");
        Map<String, Integer> flagCache = paramsManager.getForbidFlagMap();
        int reportFlag = 0;
        for (String s : flags) {
            if (flagCache.containsKey(s)) {
                Integer flag = flagCache.get(s);
                if (flag != null) reportFlag |= flag;
            }
        }
        return reportFlag;
    }

    @PreferenceCache.PrefField(key = "param-forbid")
    private String paramForbidJson;
    /**
     * Derived from paramForbidJson and not persisted; getReportIdentifiers clears these bits from
     * its result.
     */
    private int paramForbidFlags = 0;
    /**
     * Cache for isSplAllowed: -1 means not yet decided, 0 means denied and 1 means allowed.
     */
    private int splState = -1;
    @PreferenceCache.PrefField(key = "retry")
    private int retry;
    @PreferenceCache.PrefField(key = "rtyTimes")
    private int rtyTimes;
    @PreferenceCache.PrefField(key = "rtyCount")
    private int retryCount = 10;
    private void storeRetryTimes(int times) {
        this.rtyTimes = times;
    }

    /**
     * Every source can veto: the stored flag, the global config and the per-app config must all
     * allow session tickets, and a null config casts no vote.
     */
    public boolean isSessionTicketsEnabled() {
        if (!sessionTickets) return false;
        if (config != null && !config.isUseSessionTickets()) return false;
        if (appIdConfig != null && !appIdConfig.isUseSessionTickets()) return false;
        return true;
    }

    /**
     * Field initializers run before this body, so the defaults above stay in force for whatever
     * loadFields does not assign. The JSON-backed fields are parsed only after loadFields(true),
     * so the derived maps see what it read. config and configStore are set last, and appIdConfig
     * stays null until setAppIdConfig.
     */
    public ConfigImpl(Context context, String appId, UrlProvider urlProvider,
                      Config config, ConfigCallback callback, ParamsManager paramsManager,
                      ConfigStore configStore) {
        super(context, "", appId);
        this.paramsManager = paramsManager;
        this.loadFields(true);
        this.appId = appId;
        this.urlProvider = urlProvider;
        this.eventConfigs = parseEventConfigs(eventConfigJson, false);
        this.paramForbidFlags = parseParamForbid(paramForbidJson);
        this.config = config;
        this.configStore = configStore;
    }

    /**
     * With no global config, reporting is never skipped. Otherwise it is skipped if reporting is
     * off, or if the screen is off, power saving is on, or the battery is at or below the config's
     * threshold while the config disallows reporting in that state.
     */
    public boolean shouldSkipReport() {
        if (config == null) return false;
        if (!config.isReportEnable()) return true;
        if (!config.isReportEnableWhenScreenOff() && !DeviceStateUtils.isScreenOn()) {
            return true;
        }

        if (!config.isReportEnableWhenSavePower() && DeviceStateUtils.isPowerSaveMode(context)) {
            return true;
        }

        if (!config.isReportEnableWhenLowPower() && DeviceStateUtils.getBatteryLevel() <= config.getLowPowerThreshold()) {
            return true;
        }

        return false;
    }

    /**
     * Starts from the per-app identifier bits, choosing the oversea or domestic set. Oversea
     * clears 0x10, 0x20, 0x08 and 0x40, so 0x7F becomes 0x07, and domestic clears 0x80 and 0x100.
     * Below Android Q with default identifiers enabled, 0x203 is ORed in. The forbid bits are
     * removed last, so they win even over those defaults.
     */
    public int getReportIdentifiers() {
        int result = 0;
        if (appIdConfig != null) {
            if (isOversea()) {
                result = appIdConfig.getOverseaIdentifiers();
                result = result
                        & (~0x10)
                        & (~0x20)
                        & (~8)
                        & (~0x40);
            } else {
                result = appIdConfig.getIdentifiers()
                        & (~0x80)
                        & (~0x100);
            }

        }
        int defaultFlags = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && isDefaultIdentifiersEnabled()) {
            defaultFlags = 1 | 2 | 0x200;
            result |= defaultFlags;
        }
        //处理黑名单字段
        result = result & (~paramForbidFlags);
        return result;
    }

    public boolean isEncryptEnabled() {
        if (appIdConfig != null) return appIdConfig.isEncryptEnable();
        return false;
    }

    @Deprecated
    public int getLegacyFlags() {
        return configStore.computeIdentifiers(appId);
    }

    public boolean hasIdentifiers() {
        if (appIdConfig != null) {
            return isOversea() ? appIdConfig.hasOverseaIdentifiers() : appIdConfig.hasIdentifiers();
        }
        return false;
    }

    public boolean isOversea() {
        return ConfigHelper.isOversea();
    }

    /**
     * The result is cached in splState only when the legacy flags are non-zero. With zero flags it
     * returns false and recomputes on the next call. A missing param entry is checked as "".
     */
    public boolean isSplAllowed() {
        if (splState < 0) {
            int flags = getLegacyFlags();
            if (flags != 0) {
                //获取表中的所有字段(内部或者海外根据规则限制字段)
                Map.Entry<String, String> pair = paramsManager.getParamEntry(flags, isOversea());
                boolean shouldPass = SplChecker.allows(spl, pair != null ? pair.getValue() : "");
                splState = shouldPass ? 1 : 0;
            }
        }
        return splState == 1;
    }

    private Config config;
    private Config appIdConfig;
    /**
     * Millisecond stamp written by setPersistentTime, or 0 when cleared; volatile so a write on
     * one thread is seen by reads on others.
     */
    private volatile long persistentTime = 0L;
    private final ConfigStore configStore;

    /**
     * Either source may switch this on: the global config first, then the per-app config.
     */
    public boolean isIdTransformEnabled() {
        if (config != null && config.getIdTransformEnable()) {
            return true;
        }
        return appIdConfig != null && appIdConfig.getIdTransformEnable();
    }

    public int getParamForbidFlags() {
        return paramForbidFlags;
    }

    /**
     * Both sources must allow it, and a null config does not block.
     */
    public boolean isReportOnNetworkChange() {
        if (config != null && !config.isReportEnableWhenNetWorkChange()) return false;
        return appIdConfig == null || appIdConfig.isReportEnableWhenNetWorkChange();
    }

    /**
     * True if either config asks for shared reporting.
     */
    public boolean isSharedReportEnabled() {
        if (config != null && config.isSharedReport()) return true;
        if (appIdConfig != null && appIdConfig.isSharedReport()) return true;
        return false;
    }

    /**
     * Both sources must allow it; a null config counts as allowing. getReportIdentifiers relies on
     * this to decide whether to add the default bits.
     */
    public boolean isDefaultIdentifiersEnabled() {
        if (config != null && !config.isDefaultIdentifiersEnable()) return false;
        return appIdConfig == null || appIdConfig.isDefaultIdentifiersEnable();
    }

    public String getCustomPackageName() {
        return appIdConfig != null ? appIdConfig.getCustomPackageName() : "";
    }

    /**
     * A limit counts only if positive. With count limit 50, 50 packages hit it. With flow limit
     * 2,097,152 bytes (2 MB), 2,097,152 bytes hit it.
     */
    public boolean isImmediateLimited(int packages, long flows) {
        return (immediateLimitCount > 0 && packages >= immediateLimitCount)
                || (immediateLimitFlow > 0 && flows >= immediateLimitFlow);
    }

    public boolean isDelayLimited(int packages, long flows) {
        return (delayLimitCount > 0 && packages >= delayLimitCount)
                || (delayLimitFlow > 0 && flows >= delayLimitFlow);
    }

    public boolean hasImmediateLimit() {
        return immediateLimitCount > 0
                || immediateLimitFlow > 0;
    }

    public boolean hasDelayLimit() {
        return delayLimitCount > 0
                || delayLimitFlow > 0;
    }

    /**
     * Only a stored value of exactly 1 turns retry on.
     */
    public boolean isRetryOn() {
        return retry == 1;
    }

    public int getRetryTimes() {
        return this.rtyTimes;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * The parameter shadows the field, so this.netType and delayNetType here are the stored
     * settings. The feature switch being off allows everything, and a passed netType of 1 always
     * gives false.
     */
    public boolean isImdAllowed(int netType) {
        if (!FeatureUtil.isFeatureEnabled()) {
            return true;
        }
        if (netType != 1) {
            // 如果是延时网络配置 允许立即上报
            if (delayNetType == 1) return true;
            return this.netType == 1;
        }
        return false;
    }

    public boolean isDelayAllowed(int netType) {
        if (!FeatureUtil.isFeatureEnabled()) {
            return true;
        }
        if (netType != 1) {
            return this.delayNetType == 1;
        }
        return false;
    }

    // The local imdMerge setting wins unless it is "auto"; then the app id config decides
    public boolean isImdMergeEnabled() {
        if (appIdConfig == null) {
            return imdMerge == IMD_MERGE_ON;
        }
        int configMerge = appIdConfig.isImdMergeReportEnable();
        if (imdMerge == IMD_MERGE_AUTO) {
            return configMerge == 1;
        }
        if (configMerge == 2) {
            return imdMerge == IMD_MERGE_ON;
        }
        return imdMerge == IMD_MERGE_ON && configMerge == 1;
    }

    public ConfigImpl setImdMerge(int imdMerge) {
        this.imdMerge = imdMerge;
        return this;
    }

    public ConfigImpl setVid(long vid) {
        this.vid = vid;
        return this;
    }

    /**
     * The first non-null config is copied through its builder, keeping AppIdConfig's own builder
     * when it is one. Later calls merge into that copy rather than replacing it.
     */
    public ConfigImpl setAppIdConfig(Config config) {
        if (appIdConfig != null) {
            appIdConfig.merge(config);
        } else if (config instanceof AppIdConfig) {
            appIdConfig = ((AppIdConfig) config).newBuilder().build();
        } else if (config != null) {
            appIdConfig = ((Config.Builder) config.newBuilder()).build();
        }
        if (Logger.DEBUG && config != null) {
            Logger.debug(TAG2, "setAppIdConfig() appId: " + appId + ", result: " + appIdConfig);
        }
        return this;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The context argument is ignored; only the global config reference is kept.
     */
    @Override
    public void setConfig(Context context, Config config) {
        this.config = config;
    }

    ConfigImpl describe(boolean forbid) {
        this.forbid = forbid;
        return this;
    }

    /**
     * Applies the stored per-event settings to the event and reports whether any existed for its
     * id.
     */
    public boolean addEventConfig(Event event) {
        EventConfig eventConfig = eventConfigs.get(event.getEventId());
        if (eventConfig != null) {
            EventUtil.applyConfig(event, eventConfig);
            if (Logger.DEBUG) {
                Logger.info(TAG2, "addEventConfig() eventId: " + event.getEventId() + ", config: " + eventConfig);
            }
            return true;
        }
        return false;
    }

    /**
     * Values for imdMerge, read by isImdMergeEnabled; AUTO (2) is the default and defers to the
     * per-app config.
     */
    public static final int IMD_MERGE_OFF = 0;
    public static final int IMD_MERGE_ON = 1;
    public static final int IMD_MERGE_AUTO = 2;

    @PreferenceCache.PrefField(key = "forbid")
    private boolean forbid = false;
    @PreferenceCache.PrefField(key = "imdMerge")
    private int imdMerge = IMD_MERGE_AUTO;

    // event上报时间间隔, 默认3分钟
    @PreferenceCache.PrefField(key = "delay")
    private long delay = 3L;
    @PreferenceCache.PrefField(key = "upSize")
    private int upSize = 100;
    @PreferenceCache.PrefField(key = "maxSize")
    private int maxSize = 3000;

    /**
     * netType and delayNetType are meant to be 0 or 1; validate warns about other values, and the
     * getters map them to 1.
     */
    @PreferenceCache.PrefField(key = "netType")
    private int netType = 0;
    @PreferenceCache.PrefField(key = "delayNetType")
    private int delayNetType = 0;

    // 即时数据上报地址
    @PreferenceCache.PrefField(key = "singleImdUrl")
    private String singleImdUrl = "";
    // 数据上报地址
    @PreferenceCache.PrefField(key = "singleDelayUrl")
    private String singleDelayUrl = "";
    // trace即时数据上报地址
    @PreferenceCache.PrefField(key = "traceImdUrl")
    private String traceImdUrl = "";
    // trace数据上报地址
    @PreferenceCache.PrefField(key = "traceDelayUrl")
    private String traceDelayUrl = "";

    /**
     * Neither is persisted; urlProvider decides what they resolve to in getCloudUrl and
     * getCloudPath.
     */
    private String cloudUrl = "";
    private String cloudPath = "";

    public ConfigImpl setDelay(int time) {
        this.delay = time;
        return this;
    }

    ConfigImpl setLastUpdateTime(long ms) {
        this.lastUpdateTime = ms;
        return this;
    }

    /** Where the last config came from: 1 unify (push) check, 2 config request. */
    public ConfigImpl setUpdateSource(int source) {
        this.updateSource = source;
        return this;
    }

    public int getUpdateSource() {
        return updateSource;
    }

    public ConfigImpl setLastPushUpdateTime(long ms) {
        this.lastPushUpdateTime = ms;
        return this;
    }

    public ConfigImpl setSingleDelayUrl(String url) {
        this.singleDelayUrl = url;
        return this;
    }

    ConfigImpl setPushForbid(boolean forbid) {
        this.pushForbid = forbid;
        return this;
    }

    public ConfigImpl setUpSize(int size) {
        this.upSize = size;
        return this;
    }

    ConfigImpl setTraceImdUrl(String url) {
        this.traceImdUrl = url;
        return this;
    }

    /**
     * True stamps the current time and false clears the stamp to 0, which isPersistentExpired
     * reads.
     */
    public ConfigImpl setPersistentTime(boolean persistent) {
        this.persistentTime = persistent ? System.currentTimeMillis() : 0L;
        return this;
    }

    /**
     * Negative delays fall back to 3 minutes, while 0 stays 0 ms. A delay of 5 gives 300,000 ms.
     */
    public long getDelayMillis() {
        long delayTime = this.delay;
        if (delayTime < 0) delayTime = 3L;
        return TimeUnit.MINUTES.toMillis(delayTime);
    }

    public ConfigImpl setMaxSize(int size) {
        this.maxSize = size;
        return this;
    }

    public ConfigImpl setDataExpiration(long dataExpiration) {
        this.dataExpiration = dataExpiration;
        return this;
    }

    ConfigImpl setTraceDelayUrl(String url) {
        this.traceDelayUrl = url;
        return this;
    }

    /**
     * With real false, this only says whether a stamp exists. With real true, it is true while the
     * stamp is younger than PERSISTENT_EXPIRY, and false when no stamp was set, since
     * isTimeExpired treats 0 as expired.
     */
    public boolean isPersistentExpired(boolean real) {
        if (!real) return this.persistentTime > 0;
        return !isTimeExpired(this.persistentTime, ConfigDefaults.PERSISTENT_EXPIRY, "config of persistent");
    }

    public ConfigImpl setSingleImdUrl(String singleImdUrl) {
        this.singleImdUrl = singleImdUrl;
        return this;
    }

    /**
     * Values outside 1..100 are read as 100.
     */
    public int getUpSize() {
        return upSize <= 0 || upSize > 100 ? 100 : upSize;
    }

    public ConfigImpl setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    /**
     * Anything under three days (259,200,000 ms) is replaced by the default.
     */
    public long getDataExpiration() {
        long timeStamp = TimeUnit.DAYS.toMillis(3L);
        return dataExpiration < timeStamp ? ConfigDefaults.DATA_EXPIRATION : dataExpiration;
    }

    ConfigImpl setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
        return this;
    }

    ConfigImpl setSessionTickets(boolean enable) {
        this.sessionTickets = enable;
        return this;
    }

    /**
     * Values outside 1000..10000 are read as 3000.
     */
    public int getMaxSize() {
        return maxSize < 1000 || maxSize > 10000 ? 3000 : maxSize;
    }

    public ConfigImpl setDelayNetType(int netType) {
        this.delayNetType = netType;
        return this;
    }

    /**
     * Keeps the raw JSON so it can be persisted, and rebuilds the lookup map with debug printing
     * on.
     */
    ConfigImpl setEventConfigs(String eventsConfig) {
        this.eventConfigJson = eventsConfig;
        this.eventConfigs = parseEventConfigs(eventsConfig, true);
        return this;
    }

    /**
     * Only reports suspicious values to warns under code 3 and changes nothing; the getters apply
     * their own fallbacks when the values are read. A null warns skips every check.
     */
    public ConfigImpl validate(ConfigWarns.ConfigWarnApi warns) {
        if (warns != null) {
            long timeStamp = TimeUnit.DAYS.toMillis(3L);
            if (dataExpiration < timeStamp) {
                warns.addParam(3, "data_expiration",
                        String.valueOf(this.dataExpiration));
            }
            if (delay <= 0) {
                warns.addParam(3,
                        "delay", String.valueOf(delay));
            }
            if (upSize <= 0 || upSize > 100) {
                warns.addParam(3,
                        "upSize", String.valueOf(upSize));
            }
            if (maxSize <= 1000 || maxSize >= 10000) {
                warns.addParam(3,
                        "maxSize", String.valueOf(maxSize));
            }
            if (netType != 0 && netType != 1) {
                warns.addParam(3,
                        "netType", String.valueOf(netType));
            }
            if (delayNetType != 0 && delayNetType != 1) {
                warns.addParam(3,
                        "delayNetType", String.valueOf(delayNetType));
            }
        }
        return this;
    }

    /**
     * After any cloud update, the stored netType is used, with values other than 0 and 1 turned
     * into 1. Before one, a wifi-only setting in the per-app config, then in the global config,
     * gives 1; otherwise 0.
     */
    public int getEffectiveNetType() {
        if (lastUpdateTime > 0) {
            return this.netType == 0
                    || this.netType == 1
                    ? this.netType : 1;
        }
        //第一次更新配置，使用默认的网络配置。
        if (appIdConfig != null
                && appIdConfig.isOnlyWifiReport()) {
            return 1;
        }

        if (config != null && config.isOnlyWifiReport()) {
            return 1;
        }

        return 0;
    }

    public boolean isForbid() {
        return forbid;
    }

    public ConfigImpl setImmediateLimitCount(int times) {
        this.immediateLimitCount = times;
        return this;
    }

    public ConfigImpl setParamForbid(String rawFlags) {
        this.paramForbidJson = rawFlags;
        this.paramForbidFlags = parseParamForbid(paramForbidJson);
        return this;
    }

    public int getDelayNetType() {
        return delayNetType != 0 && delayNetType != 1
                ? 1 : delayNetType;
    }

    /**
     * Stored in bytes: 2 becomes 2,097,152, and zero or negative turns the limit off with -1.
     */
    public ConfigImpl setImmediateLimitFlow(int mb) {
        this.immediateLimitFlow = mb > 0 ? mb * 1024 * 1024L : -1L;
        return this;
    }

    /**
     * Returns null when the id is null, no event configs were parsed, or the id is unknown; only
     * debug logging tells these cases apart.
     */
    public EventConfig getEventConfig(String eventId) {
        if (eventId == null || eventConfigs == null || eventConfigs.isEmpty()) {
            if (Logger.DEBUG)
                Logger.error("VivoData.ConfigImpl", "getEventConfig failure !!!,Event Config Maps is Empty");
            return null;
        }
        EventConfig eventConfig = eventConfigs.get(eventId);
        if (eventConfig == null) {
            if (Logger.DEBUG) {
                Logger.debug("VivoData.ConfigImpl", "Event Config Maps is Empty!!!,Event Id :" + eventId);
            }
            return null;
        }
        return eventConfig;
    }

    public ConfigImpl setDelayLimitCount(int times) {
        this.delayLimitCount = times;
        return this;
    }

    /**
     * After a cloud update, the stored URL is used unless empty. Before one, the per-app URL for
     * BuildUtil.getUrlKey() is tried. The provider's default is the last fallback in both cases.
     * The same order applies to the other three URL getters.
     */
    public String getSingleImdUrl() {
        if (this.lastUpdateTime > 0) {
            return !TextUtils.isEmpty(singleImdUrl) ? singleImdUrl : urlProvider.getSingleImdUrl("");
        }
        if (appIdConfig != null && !TextUtils.isEmpty(appIdConfig.getSingleImdUrl(BuildUtil.getUrlKey()))) {
            return appIdConfig.getSingleImdUrl(BuildUtil.getUrlKey());
        }
        return urlProvider.getSingleImdUrl("");
    }

    public ConfigImpl setDelayLimitFlow(int mb) {
        this.delayLimitFlow = mb > 0 ? mb * 1024 * 1024L : -1L;
        return this;
    }

    public String getSingleDelayUrl() {
        if (this.lastUpdateTime > 0) {
            return !TextUtils.isEmpty(singleDelayUrl) ? singleDelayUrl : urlProvider.getSingleDelayUrl("");
        }
        if (appIdConfig != null && !TextUtils.isEmpty(appIdConfig.getSingleDelayUrl(BuildUtil.getUrlKey()))) {
            return appIdConfig.getSingleDelayUrl(BuildUtil.getUrlKey());
        }
        return urlProvider.getSingleDelayUrl("");
    }

    ConfigImpl setRefreshTime(int min) {
        this.refreshInterval = min;
        return this;
    }

    public String getTraceImdUrl() {
        if (this.lastUpdateTime > 0) {
            return !TextUtils.isEmpty(traceImdUrl) ? traceImdUrl : urlProvider.getTraceImdUrl("");
        }
        if (appIdConfig != null && !TextUtils.isEmpty(appIdConfig.getTraceImdUrl(BuildUtil.getUrlKey()))) {
            return appIdConfig.getTraceImdUrl(BuildUtil.getUrlKey());
        }
        return urlProvider.getTraceImdUrl("");
    }

    ConfigImpl setPushRefreshTime(int min) {
        this.pushRefreshInterval = min;
        return this;
    }

    public String getTraceDelayUrl() {
        if (this.lastUpdateTime > 0) {
            return !TextUtils.isEmpty(traceDelayUrl) ? traceDelayUrl : urlProvider.getTraceDelayUrl("");
        }
        if (appIdConfig != null && !TextUtils.isEmpty(appIdConfig.getTraceDelayUrl(BuildUtil.getUrlKey()))) {
            return appIdConfig.getTraceDelayUrl(BuildUtil.getUrlKey());
        }
        return urlProvider.getTraceDelayUrl("");
    }

    public String getCloudUrl() {
        return urlProvider.getCloudUrl(cloudUrl);
    }

    ConfigImpl setForceTime(int min) {
        this.forceTime = min;
        return this;
    }

    public String getCloudPath() {
        return urlProvider.getCloudPath(cloudPath);
    }

    ConfigImpl setSpl(int spl) {
        this.spl = spl;
        splState = -1;
        return this;
    }

    /**
     * Minutes to milliseconds with a floor: 90 gives 5,400,000 ms, while 30 is below 60 and
     * becomes REFRESH_INTERVAL.
     */
    public long getRefreshMillis() {
        long realInterval = refreshInterval;
        if (realInterval < TimeUnit.HOURS.toMinutes(1)) {
            realInterval = ConfigDefaults.REFRESH_INTERVAL;
        }
        return TimeUnit.MINUTES.toMillis(realInterval);
    }

    public ConfigImpl setRetryFlag(int retry) {
        this.retry = retry;
        return this;
    }

    public long getPushRefreshMillis() {
        long realInterval = pushRefreshInterval;
        if (realInterval < TimeUnit.HOURS.toMinutes(1)) {
            realInterval = ConfigDefaults.PUSH_REFRESH_INTERVAL;
        }
        return TimeUnit.MINUTES.toMillis(realInterval);
    }

    public ConfigImpl setRtyTimes(int times) {
        storeRetryTimes(times);
        return this;
    }

    public long getForceTimeMillis() {
        long realInterval = forceTime;
        if (realInterval < TimeUnit.HOURS.toMinutes(1)) {
            realInterval = ConfigDefaults.FORCE_TIME;
        }
        return TimeUnit.MINUTES.toMillis(realInterval);
    }

    public ConfigImpl setRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public boolean isPushForbid() {
        return pushForbid;
    }

    public long getVid() {
        return vid;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Due once the refresh interval has passed since lastUpdateTime, or at once if no cloud update
     * was ever recorded.
     */
    public boolean isRefreshDue() {
        return isTimeExpired(lastUpdateTime, getRefreshMillis(), "request api config of refresh");
    }

    /**
     * Uses its own push timestamp, so push refreshes and API refreshes are timed independently.
     */
    public boolean isPushRefreshDue() {
        return isTimeExpired(lastPushUpdateTime, getPushRefreshMillis(), "request contentProvider");
    }

    /**
     * Shares lastUpdateTime with isRefreshDue but measures it against the force interval.
     */
    public boolean isForceTimeDue() {
        return isTimeExpired(lastUpdateTime, getForceTimeMillis(), "request api config of force time");
    }
}
