/*
 * Namespace for the abstract contract the dispatcher fulfils for the public API. Every operation
 * except init, setGlobalConfig and getCurrentTrafficStats takes an appId, which keeps the work of
 * each app apart.
 */
package com.vivo.analytics.core;

import android.content.Context;

import com.vivo.analytics.Callback;
import com.vivo.analytics.Interceptor;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.traffic.TrafficMonitor;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.List;

/**
 * The dispatcher's public-API side: each method is the work of one DispatchMessage code.
 */
public final class Dispatchers {
    /**
     * Private constructor: only the nested type is meant to be used.
     */
    private Dispatchers() {
    }

    /**
     * All work is declared here and none is done; a concrete dispatcher extends this class and
     * supplies each operation.
     */
    public abstract static class DispatcherBase {
        public abstract void init(Context context, String appId, String buildVersion);

        public abstract void setGlobalConfig(Config config);

        public abstract void setAppConfig(String appId, Config config);

        public abstract void manualReportAll(String appId);

        public abstract void registerCallback(String appId, Callback callback);

        public abstract void unRegisterCallback(String appId, Callback callback);

        public abstract void addInterceptor(String appId, Interceptor interceptor);

        public abstract void removeInterceptor(String appId, Interceptor interceptor);

        public abstract void requestPierceParams(String appId, PierceParamsCallback callback);

        public abstract void requestTraceId(String appId, TraceIdCallback callback);

        public abstract void setUserTag(String appId, String tag);

        /**
         * Trace events are cached and later popped by trace id, within one app.
         */
        public abstract void cacheTraceEvent(String appId, String traceId, String traceEvent);

        public abstract void popTraceEvent(String appId, String traceId);

        public abstract void flushData(String appId);

        public abstract void refreshId(String appId);

        /**
         * Events arrive as one batch list for a single app.
         */
        public abstract void onEvent(String appId, List<Event> events);

        /**
         * The only member that hands back a value directly; the others work through side effects
         * or the callbacks they are given.
         */
        public abstract TrafficMonitor getCurrentTrafficStats();
    }
}
