/*
 * Routes per-app requests for one event type to a DataProcessor, created on first use for each app
 * id and kept in a concurrent map. All of a dispatcher's processors share the storage adapter,
 * upload channel and storage worker built in its constructor, plus one static executor common to
 * every dispatcher. Each processor gets an upload callback that reacts to some result codes first,
 * then forwards the result to the app's callback from the ProcessorSource. Methods taking a
 * ProcessorSource create the processor on demand. flushAllCache, flushToDb and isUploadAllowed
 * only act on processors that already exist.
 */
package com.vivo.analytics.core.dispatch2;

import android.content.Context;

import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.cache.EventAdapter;
import com.vivo.analytics.core.cache.EventAdapterImpl;
import com.vivo.analytics.core.cache.FailedEventCache;
import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.dispatch2.upload.UploadChannel;
import com.vivo.analytics.core.dispatch2.upload.UploadChannelFactory;
import com.vivo.analytics.core.settings.ConfigImpl;
import com.vivo.analytics.core.thread.Executor2;
import com.vivo.analytics.core.thread.WorkerFactory;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.upload.UploadCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>数据调度者，初始化{@link DataProcessor}处理器。</p>
 * <p>在{@link DataProcessor}中管理上传相关的逻辑。</p>
 */
public final class DataDispatcher {
    private static final String TAG = "DataDispatcher";

    /**
     * cacheLimit starts at 3 * 1024 * 1024 = 3,145,728, and trimCacheIfFull compares the summed
     * getCount(10) values against it.
     */
    private static final int MAX_CACHE_BYTES = 3 * 1024 * 1024;

    // 所有数据发送的全局线程
    private static final Executor2 globalExecutor = WorkerFactory.newAllDataWorker();

    // key : appId
    private Map<String, DataProcessor> processors = new ConcurrentHashMap<>(8);

    private int cacheLimit = MAX_CACHE_BYTES;

    // {@link EventAdapterImpl}
    private EventAdapter storage;
    private UploadChannel uploadChannel;

    private ConfigStore config;
    private Executor2 processExecutor;
    private int eventType;

    public DataDispatcher(Context context, ConfigStore config, int eventType) {
        this.config = config;
        storage = new EventAdapterImpl(context, config, eventType);
        // Built once per dispatcher and shared by every processor it creates, so all apps of this
        // event type use the same channel and storage worker.
        uploadChannel = UploadChannelFactory.create(
                1, eventType);
        processExecutor = WorkerFactory.newStorageWorker(eventType);
        this.eventType = eventType;
    }

    /**
     * Adds up getCount(10), the immediate plus whitelist queue sizes, over all processors. Once
     * the total reaches cacheLimit, every processor pops and uploads its immediate and whitelist
     * events, not only the largest one. Example: 2,000,000 + 1,200,000 = 3,200,000 reaches
     * 3,145,728, so both processors release.
     */
    private void trimCacheIfFull() {
        int total = 0;
        for (DataProcessor processor : processors.values()) {
            total += processor.getCount(10);
        }

        if (total >= cacheLimit) {
            for (DataProcessor processor : processors.values()) {
                processor.releaseMemory();
            }
        }
    }

    /**
     * The callback captures this appId and source. Results therefore always go to the source that
     * first created the processor, and later calls with another source reuse that processor
     * unchanged.
     */
    private DataProcessor getOrCreateProcessor(final String appId, final ProcessorSource source) {
        DataProcessor processor = processors.get(appId);
        if (processor == null) {
            final UploadCallback callback = new UploadCallback() {
                @Override
                public void onResult(Result result) {
                    // Code 2000 triggers the cache-size check, 212 calls onRetryFail and 213 calls
                    // onUploadFailure. Whatever the code, the app's own upload callback then
                    // receives the result.
                    if (2000 == result.getCode()) {
                        trimCacheIfFull();
                    } else if (212 == result.getCode()) {
                        source.onRetryFail(appId);
                    } else if (213 == result.getCode()) {
                        source.onUploadFailure(appId);
                    }
                    source.getUploadCallback(appId).onResult(result);
                }
            };

            processor = new DataProcessor(
                    this.config,
                    globalExecutor,
                    source.getAppConfig(appId),
                    this.storage,
                    this.uploadChannel,
                    source.getParamStore(appId),
                    this.eventType,
                    callback, processExecutor);
            processors.put(appId, processor);
        }
        return processor;
    }

    public void flushAllCache() {
        for (DataProcessor processor : processors.values()) {
            processor.flushAllCacheToDb();
        }
    }

    public void addPierceParamsCallback(String appId, ProcessorSource source,
            PierceParamsCallback pierceParamsCallback) {
        getOrCreateProcessor(appId, source).requestPierceParams(pierceParamsCallback);
    }

    public void addTraceIdCallback(String appId, ProcessorSource source,
            TraceIdCallback traceIdCallback) {
        getOrCreateProcessor(appId, source).requestTraceId(traceIdCallback);
    }

    public void removeParam(String appId, ProcessorSource source, String key) {
        getOrCreateProcessor(appId, source).removeParam(key);
    }

    public void putParam(String appId, ProcessorSource source, String key, String value) {
        getOrCreateProcessor(appId, source).putParam(key, value);
    }

    /**
     * True only when a processor exists for the app and its failed-event cache has an empty retry
     * cache; an app id not seen yet gives false.
     */
    public boolean isUploadAllowed(String appId) {
        DataProcessor dp = processors.get(appId);
        if (dp != null) {
            FailedEventCache cacheStats = dp.getCacheStats();
            if (cacheStats != null) {
                return cacheStats.isRetryCacheEmpty();
            }
        }
        return false;
    }

    /**
     * 手动调用上报堆积事件。
     *
     *
     * @param appId 应用Id
     */
    public boolean manualReport(String appId, ProcessorSource source) {
        // Returns what DataProcessor.uploadDelay returns: false when no identifiers are set or a
        // delayed upload is still sending.
        return getOrCreateProcessor(appId, source).manualReport();
    }

    public boolean processEvents(String appId, ProcessorSource source, List<Event> events) {
        return getOrCreateProcessor(appId, source).processEvents(events);
    }

    /**
     * Does nothing for an app id that has no processor yet, unlike the methods that take a
     * ProcessorSource.
     */
    public void flushToDb(String appId) {
        DataProcessor processor = processors.get(appId);
        if (processor != null) {
            processor.flushCacheNow();
        }
    }

    public void retryUpload(String appId, ProcessorSource source) {
        getOrCreateProcessor(appId, source).retryUpload();
    }

    /**
     * Supplies the per-app parts the dispatcher cannot build. The config and param store are read
     * once, when the processor is created. The three callback methods are called on each result
     * the processor reports.
     */
    public interface ProcessorSource {
        ConfigImpl getAppConfig(String appId);

        UploadCallback getUploadCallback(String appId);

        TrafficStats getParamStore(String appId);
        
        void onRetryFail(String appId);

        void onUploadFailure(String appId);
    }
}
