/*
 * Carries one request from the public API to the dispatcher thread. A caller obtains a pooled
 * instance with its what code, fills the needed fields through chained setters and sends it, which
 * wraps it as the obj of an android.os.Message. After send the message belongs to the handler,
 * which reads the getters and recycles it. reset then clears every field, so an idle instance
 * holds no Context, callbacks or events; fields left unset keep their defaults, such as appId
 * "@none@" and eventType -1.
 */
package com.vivo.analytics.core.dispatch;

import android.content.Context;
import android.os.Handler;

import com.vivo.analytics.Callback;
import com.vivo.analytics.Interceptor;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.List;

/**
 * Pooled work item for the dispatcher thread: "what" is the code Dispatcher's handler switches on
 * (1 register callback ... 23 retry), the fields are its arguments. The handler recycles it.
 */
public final class DispatchMessage extends ObjectPool.Poolable<DispatchMessage> {
    /**
     * Up to four idle messages are kept; setPoolSize can raise that but never lower it below four,
     * and a burst beyond the idle count just creates new instances.
     */
    private static final ObjectPool<DispatchMessage> POOL = new ObjectPool<>(4, "DispatchMessage",
            new ObjectPool.PoolFactory<DispatchMessage>() {
                @Override
                public DispatchMessage create() {
                    return new DispatchMessage();
                }
            });

    private int what;
    private String appId = "@none@";
    private Context context;
    private String version;
    private Config config;
    private Callback callback;
    private List<Event> events;
    /**
     * reset also restores -1, the no-type default.
     */
    private int eventType = -1;
    private int reportType;
    private int level;
    private boolean keepMainAppId;
    private Interceptor interceptor;
    private PierceParamsCallback pierceParamsCallback;
    private TraceIdCallback traceIdCallback;
    private String userTag;
    private String traceId;
    private String traceEvent;

    /**
     * Private, so instances come only from obtain through the pool.
     */
    private DispatchMessage() {
    }

    public static DispatchMessage obtain(int what) {
        // The acquired instance is either fresh or was cleared by release, so only what needs
        // setting here.
        DispatchMessage message = POOL.acquire();
        message.what = what;
        return message;
    }

    public static void setPoolSize(int size) {
        POOL.setPoolSize(size);
    }

    public static void clearPool() {
        POOL.clear();
    }

    public void send(Handler handler) {
        // obtainMessage puts what into Message.what and this into Message.obj; the handler
        // receives it on its own thread, queued behind earlier messages.
        handler.obtainMessage(what, this).sendToTarget();
    }

    public void send(Handler handler, long delayMillis) {
        // Same hand-off after delayMillis; the instance must not be changed or recycled while it
        // waits in the queue.
        handler.sendMessageDelayed(handler.obtainMessage(what, this), delayMillis);
    }

    public void recycle() {
        // Only the handler should call this once it is done; recycling a message still queued
        // would let obtain hand it out again with its fields cleared.
        POOL.release(this);
    }

    @Override
    protected void reset() {
        // Every field goes back to its declared default, matching a fresh instance; any new field
        // must be cleared here too or it leaks into the next use.
        what = 0;
        appId = "@none@";
        context = null;
        version = null;
        config = null;
        callback = null;
        events = null;
        eventType = -1;
        reportType = 0;
        level = 0;
        keepMainAppId = false;
        interceptor = null;
        pierceParamsCallback = null;
        traceIdCallback = null;
        userTag = null;
        traceId = null;
        traceEvent = null;
    }

    /**
     * Setters return this, so a message can be built in one expression before send.
     */
    public DispatchMessage setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public DispatchMessage setContext(Context context) {
        this.context = context;
        return this;
    }

    public DispatchMessage setVersion(String version) {
        this.version = version;
        return this;
    }

    public DispatchMessage setConfig(Config config) {
        this.config = config;
        return this;
    }

    public DispatchMessage setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public DispatchMessage setEvents(List<Event> events) {
        this.events = events;
        return this;
    }

    public DispatchMessage setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    public DispatchMessage setReportType(int reportType) {
        this.reportType = reportType;
        return this;
    }

    public DispatchMessage setLevel(int level) {
        this.level = level;
        return this;
    }

    public DispatchMessage setKeepMainAppId(boolean keepMainAppId) {
        this.keepMainAppId = keepMainAppId;
        return this;
    }

    public DispatchMessage setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public DispatchMessage setPierceParamsCallback(PierceParamsCallback pierceParamsCallback) {
        this.pierceParamsCallback = pierceParamsCallback;
        return this;
    }

    public DispatchMessage setTraceIdCallback(TraceIdCallback traceIdCallback) {
        this.traceIdCallback = traceIdCallback;
        return this;
    }

    public DispatchMessage setUserTag(String userTag) {
        this.userTag = userTag;
        return this;
    }

    public DispatchMessage setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public DispatchMessage setTraceEvent(String traceEvent) {
        this.traceEvent = traceEvent;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public String getVersion() {
        return version;
    }

    public Config getConfig() {
        return config;
    }

    public Callback getCallback() {
        return callback;
    }

    public List<Event> getEvents() {
        return events;
    }

    public int getEventType() {
        return eventType;
    }

    public int getReportType() {
        return reportType;
    }

    public int getLevel() {
        return level;
    }

    public boolean isKeepMainAppId() {
        return keepMainAppId;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public PierceParamsCallback getPierceParamsCallback() {
        return pierceParamsCallback;
    }

    public TraceIdCallback getTraceIdCallback() {
        return traceIdCallback;
    }

    public String getUserTag() {
        return userTag;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceEvent() {
        return traceEvent;
    }
}
