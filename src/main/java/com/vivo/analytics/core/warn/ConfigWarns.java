/*
 * Builds config-size warnings. The factory returns either a no-op or a ConfigWarn that, at
 * construction, records the app id, the creation time and the byte length of the given config
 * JSON. Callers add per-type key/value parameters with addParam. toJsonString folds those
 * parameters into an array of objects, each tagged with its ex_type, and writes the array with the
 * other fields as one JSON string. toWarnEvents reads the same keys back from stored entities, and
 * buildEvent turns each entity into a WarnEvent, adding the exception only when it is non-empty
 * and the size only when it exceeds 1 MiB.
 */
package com.vivo.analytics.core.warn;

import android.text.TextUtils;

import com.vivo.analytics.core.cache.WarnEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.monitor.BaseWarn;
import com.vivo.analytics.core.monitor.Executor;
import com.vivo.analytics.core.monitor.Warn;
import com.vivo.analytics.core.monitor.WarnEvent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigWarns {

    @Deprecated
    public static ConfigWarnApi create(Executor executor) {
        // The deprecated path uses an empty app id and null configs. configSize therefore stays 0,
        // and buildEvent never adds config_size_ex for warns made this way.
        return new ConfigWarn(executor, "", null);
    }

    public static ConfigWarnApi create(Executor executor, String appId, JSONObject configs,
            boolean dft) {
        // When dft is false the result is a NullConfigWarn, so appId and configs are ignored. That
        // object collects nothing, and its save reports false.
        if (!dft) {
            return new NullConfigWarn();
        } else {
            return new ConfigWarn(executor, appId, configs);
        }
    }

    public interface ConfigWarnApi extends Warn {

        /**
         * Implementations return the same instance, so several parameters can be added in one
         * chained expression.
         */
        ConfigWarnApi addParam(int type, String key, String value);
    }

    public static class NullConfigWarn implements ConfigWarnApi {

        @Override
        public ConfigWarnApi addParam(int type, String key, String value) {
            return this;
        }

        @Override
        public List<Event> collectEvents(boolean reset) {
            return Collections.emptyList();
        }

        @Override
        public boolean save() {
            return false;
        }
    }

    public static class ConfigWarn extends BaseWarn implements ConfigWarnApi {

        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        /**
         * This threshold is compared with configSize in buildEvent. It is 1,048,576 bytes, and the
         * test is strictly greater, so a config of exactly that size is not reported.
         */
        private static final int MAX_CONFIG_SIZE = 1 * 1024 * 1024; // 1M
        private String appId;
        private long updateTime;
        private int configSize;
        /*
         * <p> key为TYPE类型, value为携带的参数(key-value) </p>
         */
        private Map<Integer, Map<String,String>> typeParams = new HashMap<>();

        public ConfigWarn(Executor executor, String appId, JSONObject configs){
            super(executor, false, appId, "00008|065");
            this.appId = appId;
            this.updateTime = System.currentTimeMillis();
            int configSize = 0;
            if (null != configs) {
                String jsonStr = configs.toString();
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        // The size is counted in bytes of the platform default charset, not in
                        // characters. For example, ten characters that each encode to 3 bytes give
                        // 30. Any failure leaves the size at 0.
                        configSize = jsonStr.getBytes(Charset.defaultCharset()).length;
                    } catch (Exception e) {//size stays 0
                    }
                }
            }
            this.configSize = configSize;
        }

        @Override
        public ConfigWarnApi addParam(int type, String key, String value) {
            // Parameters are grouped by type. A new type gets a fresh map on first use, and a
            // repeated key for the same type overwrites the earlier value.
            Map<String, String> params = typeParams.get(type);
            if (null == params) {
                params = new HashMap<String,String>();
                typeParams.put(type, params);
            }
            params.put(key, value);
            return this;
        }

        @Override
        protected List<Event> toWarnEvents(List<WarnEntity> warnEntityList) {
            int size = warnEntityList.size();
            List<Event> events = new ArrayList<Event>(size);
            for (WarnEntity entity : warnEntityList) {
                try {
                    // Each entity is parsed on its own, and a malformed one is skipped by the
                    // catch, so the list can hold fewer events than there were entities. Missing
                    // keys fall back to "0", 0, "" and 0.
                    JSONObject configs = new JSONObject(entity.getWarnParams());
                    Event event = buildEvent(
                            configs.optString("appId", "0"),
                            configs.optLong("update_time", 0),
                            configs.optString("exception", ""),
                            configs.optInt("config_size_ex", 0)
                    );
                    events.add(event);
                } catch (Throwable t) {//ignore
                }
            }
            return events;
        }

        @Override
        protected String toJsonString() {
            JSONArray exceptionArray = new JSONArray();
            for (Iterator<Map.Entry<Integer, Map<String, String>>> it = typeParams.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Integer, Map<String, String>> entry = it.next();
                int exType = entry.getKey();
                Map<String,String> params = entry.getValue();
                try {
                    // The params map becomes the object's members, and ex_type is then added. A
                    // parameter whose key is ex_type would be replaced by the type number.
                    JSONObject exParamJson = new JSONObject(params);
                    exParamJson.put("ex_type", exType);
                    exceptionArray.put(exParamJson);
                } catch (Throwable t) {//ignore
                }
            }
            // The array is stored as a string rather than as a nested array. With no params added
            // it is "[]", which is not empty, so buildEvent still adds the exception key for
            // entities written by this class.
            String exceptionJsonStr = exceptionArray.toString();
            JSONObject configs = new JSONObject();
            try {
                configs.put("appId", appId);
                configs.put("update_time", updateTime);
                configs.put("exception", exceptionJsonStr);
                configs.put("config_size_ex", configSize);
            } catch (Throwable t) {//ignore
            }
            return configs.toString();
        }

        private WarnEvent buildEvent(String appId, long updateTime, String exception,
                int configSize) {
            Map<String, String> params = new HashMap<String, String>(4);
            params.put("appId", appId);
            params.put("update_time", String.valueOf(updateTime));
            if (!TextUtils.isEmpty(exception)) {
                params.put("exception", exception);
            }
            // For example, a size of 2,000,000 bytes is reported, while 500,000 is left out of the
            // event.
            if (configSize > MAX_CONFIG_SIZE) {
                params.put("config_size_ex", String.valueOf(configSize));
            }
            return WarnEvent.create("00008|065", params);
        }
    }
}
