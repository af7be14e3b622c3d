/*
 * Records one HTTP-related warning per HttpWarn instance. The factory captures the app id, URL,
 * event count and creation time from an HttpRequest. One of the set methods then fixes the warning
 * type and its fields, and each later set call replaces the type chosen by an earlier one.
 * toJsonString writes the common fields plus only the fields of the current type, all as strings.
 * toWarnEvents parses stored entity JSON back and packs it into WarnEvents of at most 50 entries,
 * each event carrying the array text and its length. When dft is false, the shared NullHttpWarn is
 * returned and nothing is recorded.
 */
package com.vivo.analytics.core.warn;

import com.vivo.analytics.core.cache.WarnEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.monitor.BaseWarn;
import com.vivo.analytics.core.monitor.Executor;
import com.vivo.analytics.core.monitor.Warn;
import com.vivo.analytics.core.monitor.WarnEvent;
import com.vivo.security.VivoSecurityCipher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpWarns {

    /**
     * This no-op holds no state, so one shared instance serves every call made with dft false.
     */
    private static final HttpWarnApi INSTANCE = new NullHttpWarn();

    @Deprecated
    public static HttpWarnApi create(Executor executor) {
        // The deprecated path leaves appId, url and count at their defaults and current at 0,
        // while the base class receives the app id "0".
        return new HttpWarn(executor);
    }

    public static HttpWarnApi create(HttpRequest request, boolean dft) {
        if (!dft) {
            return INSTANCE;
        }
        return new HttpWarn(
                Executor.getInstance(),
                request.getAppId(),
                request.getUrl(),
                request.getEventCount()
        );
    }

    public interface HttpWarnApi extends Warn {

        HttpWarnApi setResponse(int type, int response, String rsp);

        HttpWarnApi setHttpException(int type, int retCode, Throwable throwable,
                long startTime, long useTime);

        HttpWarnApi setNetException(int type, Throwable throwable, long startTime, long useTime);

        HttpWarnApi setSize(long size);

        HttpWarnApi setSizeChange(long before, long after);

        HttpWarnApi setException(Throwable throwable);
    }

    public static class NullHttpWarn implements HttpWarnApi {

        @Override
        public HttpWarnApi setResponse(int type, int response, String rsp) {
            return this;
        }

        @Override
        public HttpWarnApi setHttpException(int type, int retCode, Throwable throwable,
                long startTime, long useTime) {
            return this;
        }

        @Override
        public HttpWarnApi setNetException(int type, Throwable throwable, long startTime,
                long useTime) {
            return this;
        }

        @Override
        public HttpWarnApi setSize(long size) {
            return this;
        }

        @Override
        public HttpWarnApi setSizeChange(long before, long after) {
            return this;
        }

        @Override
        public HttpWarnApi setException(Throwable throwable) {
            return this;
        }

        @Override
        public List<Event> collectEvents(boolean update) {
            return Collections.emptyList();
        }

        @Override
        public boolean save() {
            return true;
        }
    }

    public static class HttpWarn extends BaseWarn implements HttpWarnApi {

        static final int TYPE_UNKNOWN = -1;
        static final int TYPE_SIZE_CHANGE = 1;
        static final int TYPE_EXCEPTION = 2;
        static final int TYPE_SIZE = 3;
        static final int TYPE_HTTP_EXCEPTION = 4;
        static final int TYPE_NET_EXCEPTION = 5;
        static final int TYPE_RESPONSE = 6;

        private static final String TAG = "HttpWarn";

        /**
         * The type stays TYPE_UNKNOWN until a set method runs. In that case toJsonString writes
         * only the common fields.
         */
        private int type = TYPE_UNKNOWN;
        private long size = 0;
        private long beforeSize = 0;
        private long afterSize = 0;
        private int httpCode = 0;
        /**
         * The value stays -1 until setResponse, setHttpException or setNetException supplies a
         * network type.
         */
        private int netType = -1;
        private long startTime = 0;
        private long useTime = 0;
        /**
         * This is the creation time in milliseconds. It stays 0 when the deprecated constructor is
         * used.
         */
        private long current = 0;
        private String exception;
        private String securitySdk;

        private String appId;
        private String url;
        private int count;
        private String response;

        private HttpWarn(Executor executor) {
            super(executor, true, "0", "00009|065");
        }

        private HttpWarn(Executor executor, String appId, String url, int count) {
            super(executor, true, appId, "00009|065");
            this.appId = appId;
            this.url = url;
            this.count = count;
            this.current = System.currentTimeMillis();
            // The version lookup may throw. Any Throwable is caught, so a failed lookup leaves
            // securitySdk empty instead of aborting construction.
            try {
                this.securitySdk = VivoSecurityCipher.getVersion();
            } catch (Throwable t) {
                securitySdk = "";
                if (Logger.DEBUG) {
                    Logger.error(TAG, "VivoSecurityCipher version is null!!");
                }
            }
        }

        @Override
        public HttpWarnApi setResponse(int netType, int retCode, String response) {
            this.type = TYPE_RESPONSE;
            this.netType = netType;
            // A long body is cut to its first 30 characters, so a 100-character body keeps
            // characters 0 to 29. A null body is stored as null.
            if (response != null && response.length() > 30) {
                response = response.substring(0, 30);
            }
            this.httpCode = retCode;
            this.response = response;
            return this;
        }

        @Override
        public HttpWarnApi setHttpException(int netType, int retCode, Throwable throwable, long startTime,
                long useTime) {
            this.type = TYPE_HTTP_EXCEPTION;
            this.netType = netType;
            this.httpCode = retCode;
            this.exception = ThrowableFormatter.format(throwable);
            this.startTime = startTime;
            this.useTime = useTime;
            return this;
        }

        @Override
        public HttpWarnApi setNetException(int netType, Throwable throwable, long startTime, long useTime) {
            this.type = TYPE_NET_EXCEPTION;
            this.netType = netType;
            this.startTime = startTime;
            this.useTime = useTime;
            exception = ThrowableFormatter.format(throwable);
            return this;
        }

        @Override
        public HttpWarnApi setSize(long size) {
            // Each setter overwrites only its own fields. Values left over from an earlier call
            // stay in memory, but toJsonString writes only the fields of the current type.
            this.type = TYPE_SIZE;
            this.size = size;
            return this;
        }

        @Override
        public HttpWarnApi setSizeChange(long before, long after) {
            this.type = TYPE_SIZE_CHANGE;
            this.beforeSize = before;
            this.afterSize = after;
            return this;
        }

        @Override
        public HttpWarnApi setException(Throwable throwable) {
            this.type = TYPE_EXCEPTION;
            exception = ThrowableFormatter.format(throwable);
            return this;
        }

        // Stored warns are grouped into events of up to 50 entries each.
        @Override
        protected List<Event> toWarnEvents(List<WarnEntity> warnEntityList) {
            int size = warnEntityList.size();
            List<Event> events = new ArrayList<Event>(size % 50 + 1);
            JSONArray httpParams = null;
            for (int i = 0; i < size; i++) {
                // A new array starts at indices 0, 50, 100 and so on, and the finished array is
                // turned into an event first. For example, 120 entities give arrays of 50, 50 and
                // 20, which makes three events.
                if (i % 50 == 0) {
                    if (null != httpParams) {
                        events.add(buildEvent(httpParams));
                    }
                    httpParams = new JSONArray();
                }
                // A malformed entity is logged and skipped but still uses up its index, so a batch
                // can hold fewer than 50 items.
                try {
                    JSONObject httpInfo = new JSONObject(warnEntityList.get(i).getWarnParams());
                    httpParams.put(httpInfo);
                } catch (Exception e) {
                    if (Logger.DEBUG) {
                        Logger.warn(TAG, "toWarnEvent() exception", e);
                    }
                }
            }
            // This adds the last, partial batch. An empty input leaves httpParams null, and a
            // final batch whose entries all failed has length 0, so neither case adds an event.
            if (null != httpParams && httpParams.length() > 0) {
                events.add(buildEvent(httpParams));
            }
            return events;
        }

        private static WarnEvent buildEvent(JSONArray httpInfo) {
            Map<String, String> params = new HashMap<String, String>(2);
            params.put("error_params", httpInfo.toString());
            // error_count is the number of entries parsed into this batch, not the size of the
            // input list.
            params.put("error_count", String.valueOf(httpInfo.length()));
            return WarnEvent.create("00009|065", params);
        }

        @Override
        protected String toJsonString() {
            JSONObject json = new JSONObject();
            try {
                json.put("appId", appId);
                // Numbers are written as strings, so a reader sees "6" rather than 6 for the type.
                json.put("type", String.valueOf(type));
                json.put("url", url);
                json.put("count", String.valueOf(count));
                json.put("current", String.valueOf(current));
                json.put("securitySdk", securitySdk);
                switch (type) {
                    case TYPE_SIZE_CHANGE:
                        json.put("beforeSize", String.valueOf(beforeSize));
                        json.put("afterSize", String.valueOf(afterSize));
                        break;
                    case TYPE_SIZE:
                        json.put("size", String.valueOf(size));
                        break;
                    case TYPE_EXCEPTION:
                        json.put("exception", exception);
                        break;
                    case TYPE_RESPONSE:
                        json.put("netType", String.valueOf(netType));
                        json.put("httpCode", String.valueOf(httpCode));
                        json.put("response", response);
                        break;
                    case TYPE_HTTP_EXCEPTION:
                        json.put("netType", String.valueOf(netType));
                        json.put("httpCode", String.valueOf(httpCode));
                        // String.valueOf turns a null exception into the text "null" here. The
                        // TYPE_EXCEPTION branch puts the raw value instead.
                        json.put("exception", String.valueOf(exception));
                        json.put("startTime", String.valueOf(startTime));
                        json.put("useTime", String.valueOf(useTime));
                        break;
                    case TYPE_NET_EXCEPTION:
                        json.put("netType", String.valueOf(netType));
                        json.put("exception", String.valueOf(exception));
                        json.put("startTime", String.valueOf(startTime));
                        // Only this branch divides useTime, using integer division by 1000, so
                        // 2500 is written as "2". The HTTP-exception branch writes the value
                        // unchanged.
                        json.put("useTime", String.valueOf(useTime / 1000));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "toJsonString()", e);
                }
            }
            return json.toString();
        }

        public String getAppId() {
            return appId;
        }
    }
}
