/*
 * Defines what a chain's tasks read from their processor: queues and counters, storage, the upload
 * channel, config and the per-app builders. Every task of a chain reads the same processor, so
 * state such as the delayed sending counter is shared across steps.
 */
package com.vivo.analytics.core.dispatch2;

import com.vivo.analytics.core.cache.EventAdapter;
import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.cache.FailedEventCache;
import com.vivo.analytics.core.dispatch2.upload.UploadChannel;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventJsonBuilder;
import com.vivo.analytics.core.params.AppInfo;
import com.vivo.analytics.core.settings.ConfigImpl;
import com.vivo.analytics.core.thread.Executor2;
import com.vivo.analytics.core.trace.stash.CommonParams;

import java.util.concurrent.atomic.AtomicInteger;

/** What a chain's tasks use of the processor (one app, one event type) they work for. */
public interface ProcessorContract {
    /** 10 immediate (whiteList: the whitelist queue), 11 delayed. */
    EventCache<Event> getQueue(int which, boolean whiteList);

    AtomicInteger getCounter(int which);

    int getCount(int which);

    UploadChannel getUploader();

    void scheduleUploadSchedule(String action);

    EventAdapter getStorage();

    ConfigImpl getAppConfig();

    TrafficStats getParamStore();

    int getEventType();

    Executor2 getCallbackExecutor();

    CommonParams getPierceParams();

    /**
     * Counts delayed uploads in flight; DelayResultTask decrements it once for each finished
     * upload.
     */
    AtomicInteger getDelaySendingCounter();

    /**
     * Holds failed immediate rows: merge rows that go along with new immediate sends, and retry
     * rows resent on their own.
     */
    FailedEventCache getCacheStats();

    AppInfo getAppInfo();

    EventJsonBuilder getJsonBuilder();
}
