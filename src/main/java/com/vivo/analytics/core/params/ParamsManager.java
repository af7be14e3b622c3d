package com.vivo.analytics.core.params;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.device.ConfigCallback;
import com.vivo.analytics.core.device.DeviceIdUtils;
import com.vivo.analytics.core.device.SdkConstants;
import com.vivo.identifier.IdentifierManager;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The common params of every event: the apps and their versions, user tags, the device's
 * identifiers (each has a bit; the apps' identifier flags choose which are reported) and the SDK.
 */
public final class ParamsManager {
    private static final Map<String, Integer> FLAGS = new LinkedHashMap<>();

    static {
        FLAGS.put("imei", 1);
        FLAGS.put("emmcid", 2);
        FLAGS.put("oaid", 4);
        FLAGS.put("vaid", 8);
        FLAGS.put("aaid", 0x10);
        FLAGS.put("udid", 0x20);
        FLAGS.put("ufsid", 0x40);
        FLAGS.put("gaid", 0x80);
        FLAGS.put("androidid", 0x100);
        FLAGS.put("sn", 0x200);
    }

    private final Context context;
    private final ConfigStore store;
    private final int protocol;
    private final Map<String, String> versions = new ConcurrentHashMap<>();
    private final Map<String, String> userTags = new ConcurrentHashMap<>();
    private final Map<String, String> ids = new ConcurrentHashMap<>();
    private Config globalConfig;

    ParamsManager(Context context, Config globalConfig, ConfigCallback callback, ConfigStore store, int protocol) {
        this.context = context;
        this.globalConfig = globalConfig;
        this.store = store;
        this.protocol = protocol;
        refreshId();
    }

    public void addApp(String appId, String version) {
        versions.put(appId, version != null ? version : "");
    }

    public AppInfo getAppInfo(String appId) {
        return new AppInfo(appId, versions.get(appId), this, null);
    }

    public String getVersion(String appId) {
        return versions.get(appId);
    }

    public String getUserTag(String appId) {
        return userTags.get(appId);
    }

    public Map<String, Integer> getForbidFlagMap() {
        return FLAGS;
    }

    /** The first identifier the flags enable that has a value, as name and value. */
    public Map.Entry<String, String> getParamEntry(int flags, boolean oversea) {
        for (Map.Entry<String, Integer> e : FLAGS.entrySet()) {
            String value = ids.get(e.getKey());
            if ((flags & e.getValue()) != 0 && !TextUtils.isEmpty(value)) {
                return new AbstractMap.SimpleEntry<>(e.getKey(), value);
            }
        }
        return null;
    }

    /** The identifiers the flags enable, for an event's common part. */
    public Map<String, String> getIds(int flags) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : FLAGS.entrySet()) {
            if ((flags & e.getValue()) != 0) {
                String value = ids.get(e.getKey());
                result.put(e.getKey(), value != null ? value : "");
            }
        }
        return result;
    }

    String getId(String name) {
        String value = ids.get(name);
        return value != null ? value : "";
    }

    /** Reads the device's identifiers again; true when one changed. */
    public boolean refreshId() {
        Map<String, String> fresh = new ConcurrentHashMap<>();
        try {
            put(fresh, "imei", DeviceIdUtils.getImei(context, false));
            put(fresh, "ufsid", DeviceIdUtils.getUfsId(context));
            put(fresh, "vaid", IdentifierManager.getVAID(context));
        } catch (Throwable ignored) {
        }
        boolean changed = !fresh.equals(ids);
        ids.clear();
        ids.putAll(fresh);
        return changed;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    public void setGlobalConfig(Context context, Config config) {
        this.globalConfig = config;
    }

    public void setUserTag(String appId, String tag) {
        if (TextUtils.isEmpty(tag)) {
            userTags.remove(appId);
        } else {
            userTags.put(appId, tag);
        }
    }

    /** Uploads stop when the app asks for identifiers the device does not give, unless defaults are allowed. */
    public boolean shouldInterceptUpload(int flags, boolean defaultIdsEnabled) {
        return flags != 0 && getParamEntry(flags, false) == null && !defaultIdsEnabled;
    }

    /** An identifier that is only a placeholder ("0..0" or "null") with no OAID beside it. */
    public boolean isInvalid(String imei, String oaid) {
        boolean badImei = !TextUtils.isEmpty(imei) && (imei.matches("0+") || "null".equals(imei));
        return badImei && TextUtils.isEmpty(oaid);
    }

    public String getSdkInfo() {
        return SdkConstants.SDK_VERSION + "-" + protocol;
    }
}
