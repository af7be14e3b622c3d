/*
 * Per-app engine that moves events from memory queues into storage and upload by building Chain
 * pipelines, each a list of request-factory steps bound to executors. processEvents runs new
 * events through the event, cache and pending steps. Depending on the result code, it starts an
 * immediate upload or schedules a delayed upload and a database flush through a handler on the SDK
 * looper. Delayed uploads need identifiers and are refused while delaySendingCount is non-zero,
 * except for the self-chaining uploadDelayContinue action. Chain steps reach the queues, counters,
 * storage and params through the ProcessorContract getters.
 */
package com.vivo.analytics.core.dispatch2;

import android.os.Handler;
import android.os.Looper;

import com.vivo.analytics.VivoSDKTracker;
import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.base.LooperHandler;
import com.vivo.analytics.core.cache.EventAdapter;
import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.cache.FailedEventCache;
import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.chain.Chain;
import com.vivo.analytics.core.chain.RequestParamsFactory;
import com.vivo.analytics.core.device.FeatureUtil;
import com.vivo.analytics.core.device.SdkConstants;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventJsonBuilder;
import com.vivo.analytics.core.params.AppInfo;
import com.vivo.analytics.core.dispatch2.upload.UploadChannel;
import com.vivo.analytics.core.settings.ConfigImpl;
import com.vivo.analytics.core.thread.Executor2;
import com.vivo.analytics.core.thread.WorkerFactory;
import com.vivo.analytics.core.trace.stash.CommonParams;
import com.vivo.analytics.core.trace.stash.DefaultParams;
import com.vivo.analytics.core.trace.stash.TraceStash;
import com.vivo.analytics.core.warn.DataWarns;
import com.vivo.analytics.core.warn.DataWarns.DataWarnApi;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.upload.UploadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>处理器，添加事件之后初始化{@link Chain}责任链触发请求上传</p>
 * <p>每个实例对应一个appId应用。</p>
 */
final class DataProcessor implements ProcessorContract {
    private final static String TAG = "DataProcessor";

    private static final int MSG_IDLE = 1;
    private static final int MSG_DELAY_UPLOAD = 2;
    private static final int MSG_FLUSH_CACHE = 3;
    private static final int MSG_DELAY_SCHEDULE = 4;
    /**
     * Wait in milliseconds before a queued cache flush; MSG_DELAY_UPLOAD waits
     * appConfig.getDelayMillis() instead.
     */
    private static final int DELAY_MS = 500;

    // SDK config
    private final ConfigStore sdkConfig;
    private final RequestParamsFactory requestFactory;

    private Handler handler;
    private final Executor2 callbackExecutor;
    private final Executor2 uploadExecutor;

    private final EventAdapter storage;
    private final UploadChannel uploader;
    private final ConfigImpl appConfig;
    private final TrafficStats paramStore;

    /**
     * Read from outside through getCacheStats, which DataDispatcher.isUploadAllowed uses to check
     * the retry cache.
     */
    private final FailedEventCache cacheStats;

    // 内存缓存
    private EventCache<Event> immediateQueue;
    private EventCache<Event> delayQueue;
    /**
     * getQueue returns this queue whenever whiteList is true, whatever the other argument.
     * getCount(10) and releaseMemory treat it together with the immediate queue.
     */
    private EventCache<Event> whitelistQueue;
    // 即时计数
    private AtomicInteger immediateCount = new AtomicInteger(SdkConstants.DEFAULT_COUNT);
    // 延时计数
    private AtomicInteger delayCount = new AtomicInteger(0);
    // 延时发送连接数量
    private AtomicInteger delaySendingCount = new AtomicInteger(0);

    private UploadCallback callback;
    private int eventType;
    /**
     * Event type 101 gets a TraceStash and any other type a DefaultParams. The param and trace-id
     * methods below use it only on the callback executor.
     */
    private CommonParams pierceParams;
    private final AppInfo appInfo;
    private final EventJsonBuilder jsonBuilder = new EventJsonBuilder();

    DataProcessor(ConfigStore sdkConfig, Executor2 callbackExecutor,
            ConfigImpl appConfig, EventAdapter storage, UploadChannel channel,
            TrafficStats paramStore, int eventType, UploadCallback callback,
            Executor2 executor2) {

        this.sdkConfig = sdkConfig;
        this.storage = storage;
        this.uploader = channel;
        this.paramStore = paramStore;
        this.callbackExecutor = callbackExecutor;
        this.appConfig = appConfig;
        this.eventType = eventType;
        this.requestFactory = sdkConfig.getCacheManager();
        // Bound to the SDK config's looper, so the delayed flush and upload messages below run on
        // that looper's thread.
        handler = new ProcessorHandler(sdkConfig.getLooper());
        this.callback = callback;
        immediateQueue = new EventCache<>(
                appConfig.getAppId(), SdkConstants.getEventTag(eventType) + "-imme");
        delayQueue = new EventCache<>(
                appConfig.getAppId(), SdkConstants.getEventTag(eventType) + "-delay");
        whitelistQueue = new EventCache<>(
                appConfig.getAppId(), SdkConstants.getEventTag(eventType) + "-white");

        this.uploadExecutor = executor2;
        cacheStats = new FailedEventCache(appConfig);
        appInfo = new AppInfo(appConfig.getAppId(), sdkConfig.getParams().getVersion(appConfig.getAppId()),
                sdkConfig.getParams(), appConfig);

        pierceParams = (eventType == 101)
                ? new TraceStash() : new DefaultParams();
    }


    /**
     * Runs the immediate step on the callback executor, the queue step on the default worker, and
     * the send, store and upload steps on the upload executor. A result of 200 or 201 to 209
     * starts another pass with checkMinCount true before forwarding, so passes repeat until a
     * result falls outside that range.
     */
    private void uploadImmediate(boolean checkMinCount) {
        Chain.create(this.sdkConfig, this,
                getDataWarn(),
                new UploadCallback() {
                    @Override
                    public void onResult(Result result) {
                        final int code = result.getCode();
                        if (200 == code ||
                                (code >= 201 && code <= 209)) {
                            // 回调出去之前回扫一遍事件
                            uploadImmediate(true);
                        }
                        DataProcessor.this.callback.onResult(result);
                    }
                }).setName("immeUpload")
                .addTask(requestFactory.immediateParams(checkMinCount), callbackExecutor)
                .addTask(requestFactory.sendParams(), uploadExecutor)
                .addTask(requestFactory.queueParams(), WorkerFactory.getDefaultWorker(), true)
                .addTask(requestFactory.storeParams(), uploadExecutor, true)
                .addTask(requestFactory.uploadParams(false), uploadExecutor, true)
                .setData("")
                .start();
    }

    /**
     * Apps outside the sample get the shared DataWarns instance instead of a per-app report state
     * from the SDK config.
     */
    private DataWarnApi getDataWarn() {
        if (!appConfig.isSplAllowed()) {
            if (Logger.DEBUG) {
                Logger.info(TAG, "getDataWarn appId:" +
                        appConfig.getAppId() + ",out of sample, return emptyWarn");
            }
            return DataWarns.getInstance();
        }
        return sdkConfig.getReportState(appConfig.getAppId(), eventType, appConfig.isSplAllowed());
    }

    /**
     * Writes cached events to the database and then runs an upload step. A result with report
     * method limitReport starts a delayed upload, or a manualReport through VivoSDKTracker when
     * shared reporting is on. Every result is then forwarded to the callback.
     */
    private void flushCacheToDb() {
        Chain.create(this.sdkConfig, this, getDataWarn(), new UploadCallback() {
            @Override
            public void onResult(Result result) {
                 final String reportMethod = result.getReportMethod();
                if ("limitReport".equals(reportMethod)) {
                    if (getAppConfig().isSharedReportEnabled()) {
                        if (Logger.DEBUG) {
                            Logger.info(TAG, "manualReport from cross report");
                        }
                        VivoSDKTracker.manualReport(getAppConfig().getAppId());
                    } else {
                        uploadDelay(reportMethod);
                    }
                }
                callback.onResult(result);
            }
        }).setName("flushCacheToDb").addTask(requestFactory.dbParams(false), callbackExecutor)
                .addTask(requestFactory.uploadParams(true), uploadExecutor, true)
                .setData("")
                .start();
    }

    @Override
    public EventCache<Event> getQueue(int which, boolean whiteList) {
        if (whiteList) {
            return whitelistQueue;
        }
        // Any value other than 10 selects the delay queue.
        return (which == 10)
                ? immediateQueue : delayQueue;

    }

    @Override
    public AtomicInteger getCounter(int flag) {
        // 11 gives the delay counter; 10 and any unknown flag fall back to the immediate counter.
        switch (flag) {
            case 11:
                return delayCount;
            case 10:
            default:
                return immediateCount;
        }
    }

    /* 重试失败的即时task */
    public void retryUpload() {
        // Runs the retry, retry-event and retry-database steps. Unlike the other chains, its
        // callback adds no follow-up work before forwarding.
        Chain.create(this.sdkConfig, this, getDataWarn(), new UploadCallback() {
                    @Override
                    public void onResult(Result result) {
                        DataProcessor.this.callback.onResult(result);
                    }
                }).setName("retry-immeUpload").addTask(requestFactory.retryParams(), uploadExecutor)
                .addTask(requestFactory.retryEventParams(),
                        WorkerFactory.getDefaultWorker(), true)
                .addTask(requestFactory.retryDbParams(), uploadExecutor, true)
                .setData("")
                .start();
    }

    public void requestPierceParams(final PierceParamsCallback pierceParamsCallback) {
        // The listener runs on the callback executor, not on the caller's thread, after the params
        // have been read.
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = pierceParams.getCommitPierceParams();

                if (pierceParamsCallback != null) {
                    pierceParamsCallback.onPierceParams(params);
                }
            }
        });
    }

    public void requestTraceId(final TraceIdCallback traceIdCallback) {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String traceId = pierceParams.getTraceId(true);
                if (traceIdCallback != null) {
                    traceIdCallback.onTraceId(traceId);
                }
            }
        });
    }

    public void putParam(final String key, final String value) {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                pierceParams.cacheTraceEvent(key, value);
            }
        });
    }

    public boolean uploadDelay(final String action) {
        // 如果还没设置ID，返回
        if (!sdkConfig.hasIdentifiers()) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "uploadDelay() failed!!! has not setIdentifiers() or " +
                        "setOverseaIdentifiers(), eventType: " + eventType + ", appId: "
                        + appConfig.getAppId());
            }
            return false;
        }
        // Read only for the debug log below.
        int currentDelayCount = delayCount.get();
        // 有延时请求正在发送时，除继续上报外的请求都忽略
        int delaySendingCount = this.delaySendingCount.get();
        // Example: while one delayed request is still sending, a delayReport or manualReport call
        // returns false at once, but uploadDelayContinue goes ahead.
        if (delaySendingCount != 0
                && !"uploadDelayContinue".equals(action)) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "uploadDelay , action : " + action + ", appid " +
                        appConfig.getAppId() + " , eventType :  " + eventType +
                        " ,this action ignore , still has delay sending count :" +
                        delaySendingCount);
            }
            return false;
        }

        if (Logger.DEBUG) {
            Logger.debug(TAG, "uploadDelay , action : " + action + ", appid " +
                    appConfig.getAppId() + " , eventType :  " + eventType +
                    " current has delay connection : " + currentDelayCount);
        }
        // The chain's data is the app's upload size. When a result reports uploadDelayContinue
        // with code 1001, another uploadDelay with that action follows, and it passes the
        // in-flight check above.
        Chain.create(this.sdkConfig, this, getDataWarn(), new UploadCallback() {
            @Override
            public void onResult(Result result) {
                if ("uploadDelayContinue".equals(result.getReportMethod()) &&
                        (result.getCode() == 1001)) {
                    uploadDelay("uploadDelayContinue");
                }
                callback.onResult(result);
            }
        }).setName("uploadDelay").addTask(requestFactory.delayCountParams(), callbackExecutor)
                .addTask(requestFactory.uploadParams(false), uploadExecutor, true)
                .addTask(requestFactory.delayConnectParams(action), uploadExecutor, true)
                .addTask(requestFactory.delayParams(action), WorkerFactory.getDefaultWorker(), true)
                .addTask(requestFactory.scheduleParams(action), uploadExecutor, true)
                .setData(getAppConfig().getUpSize()).start();
        // True means the chain was started, not that anything was uploaded.
        return true;

    }

    /* 用于外部调用 */
    boolean processEvents(List<Event> events) {
        // Null or empty input returns false and starts no chain.
        if ((null == events) || (events.size() == 0)) {
            return false;
        }

        if (Logger.DEBUG) {
            Logger.info(TAG, "processEvent() appId " + appConfig.getAppId() + ", count: "
                    + events.size() + ", events:" + events);
        }
        // 运行责任链处理逻辑
        Chain.create(this.sdkConfig, this, getDataWarn(), new UploadCallback() {
                    @Override
                    public void onResult(Result result) {
                        // 当处理完毕事件以后，是否需要请求上传
                        if (2000 == result.getCode()) {
                            // On 2000, immediate mode starts an upload pass at once. Otherwise a
                            // flush is queued for 500 ms later unless one is already pending, so a
                            // burst of events shares a single flush.
                            if (FeatureUtil.isImmediateEnabled()) {
                                uploadImmediate(false);
                            } else if (!handler.hasMessages(MSG_FLUSH_CACHE)) {
                                handler.sendEmptyMessageDelayed(MSG_FLUSH_CACHE, DELAY_MS);
                            }
                        } else if (1000 == result.getCode()) {
                            // On 1000, every app id except "65" gets a delayed upload after
                            // getDelayMillis(), and all apps get a 500 ms flush. The hasMessages
                            // checks keep at most one of each pending.
                            if (!"65".equals(appConfig.getAppId())) {
                                final long delayMillis = appConfig.getDelayMillis();
                                if (!handler.hasMessages(MSG_DELAY_UPLOAD)) {
                                    handler.sendEmptyMessageDelayed(MSG_DELAY_UPLOAD, delayMillis);
                                }
                            }
                            if (!handler.hasMessages(MSG_FLUSH_CACHE)) {
                                handler.sendEmptyMessageDelayed(MSG_FLUSH_CACHE, DELAY_MS);
                            }
                        }
                        callback.onResult(result);
                    }
                })
                .setName("processEvent")
                .addTask(requestFactory.eventParams(), callbackExecutor)
                .addTask(requestFactory.cacheParams(), callbackExecutor)
                .addTask(requestFactory.pendingParams(), callbackExecutor)
                .setData(events)
                .start();

        // The outcome arrives later through callback; true only says the chain was started.
        return true;
    }

    @Override
    public int getCount(int which) {
        int result = 0;

        switch (which) {
            case 10:
                result = immediateQueue.getEventCount() + whitelistQueue.getEventCount();
                break;
            case 11:
                result = delayQueue.getEventCount();
                break;
        }

        return result;
    }

    public void removeParam(final String key) {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                pierceParams.removeFirstTrace(key);
            }
        });
    }

    public boolean manualReport() {
        return uploadDelay("manualReport");
    }

    @Override
    public UploadChannel getUploader() {
        return uploader;
    }

    @Override
    public void scheduleUploadSchedule(String action) {
        // Drops a pending schedule message and posts a new one at once, so several quick calls
        // lead to one uploadDelay("uploadDelaySchedule") run per handled message.
        if (handler.hasMessages(MSG_DELAY_SCHEDULE)) {
            handler.removeMessages(MSG_DELAY_SCHEDULE);
        }
        handler.sendEmptyMessage(MSG_DELAY_SCHEDULE);
    }

    @Override
    public EventAdapter getStorage() {
        return storage;
    }

    @Override
    public ConfigImpl getAppConfig() {
        return appConfig;
    }

    @Override
    public TrafficStats getParamStore() {
        return paramStore;
    }

    @Override
    public int getEventType() {
        return this.eventType;
    }

    @Override
    public Executor2 getCallbackExecutor() {
        return this.callbackExecutor;
    }

    @Override
    public CommonParams getPierceParams() {
        return pierceParams;
    }


    /**
     * Cancels a queued delayed flush so the same flush does not also run from the handler, then
     * starts the flush chain at once.
     */
    public void flushCacheNow() {
        if (handler.hasMessages(MSG_FLUSH_CACHE)) {
            handler.removeMessages(MSG_FLUSH_CACHE);
        }
        flushCacheToDb();
    }

    /**
     * 内存数据写入数据库。
     */
    public void flushAllCacheToDb() {
        // Uses dbParams(true) where the delayed flush uses false. Results go straight to the outer
        // callback without the limitReport follow-up.
        Chain.create(this.sdkConfig, this, getDataWarn(), this.callback)
                .setName("flushAllCacheToDb")
                .addTask(requestFactory.dbParams(true), callbackExecutor)
                .addTask(requestFactory.uploadParams(false), uploadExecutor, true)
                .setData("")
                .start();
    }

    @Override
    public AtomicInteger getDelaySendingCounter() {
        return delaySendingCount;
    }

    private class ProcessorHandler extends LooperHandler<Object> {

        private ProcessorHandler(Looper looper) {
            super(looper);
        }

        @Override
        protected boolean onHandle(int msg, Object obj) {
            switch (msg) {
                case MSG_FLUSH_CACHE:
                    flushCacheToDb();
                    return true;
                case MSG_DELAY_SCHEDULE:
                    uploadDelay("uploadDelaySchedule");
                    return true;
                case MSG_DELAY_UPLOAD:
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "delay upload() appId: " +
                                appConfig.getAppId() + ", eventType: " + eventType);
                    }
                    // When the delay timer fires with shared reporting on, this app's upload is
                    // handed to VivoSDKTracker.manualReport; otherwise this processor uploads with
                    // action delayReport.
                    if (getAppConfig().isSharedReportEnabled()) {
                        if (Logger.DEBUG) {
                            Logger.info(TAG, "manualReport from cross report");
                        }
                        VivoSDKTracker.manualReport(getAppConfig().getAppId());
                    } else {
                        uploadDelay("delayReport");
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected String getName() {
            return "ProcessorHandler";
        }
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public EventJsonBuilder getJsonBuilder() {
        return jsonBuilder;
    }

    @Override
    public FailedEventCache getCacheStats() {
        return cacheStats;
    }

    public void releaseMemory() {
        // 属于释放内存，不会用到同步操作
        List<Event> imme = immediateQueue.popAll();
        int size = 0;

        if (imme != null) {
            size += imme.size();
        }

        List<Event> white = whitelistQueue.popAll();
        if (white != null) {
            size += white.size();
        }

        // If both queues were empty, nothing is uploaded and no chain starts.
        if (size <= 0) {
            return;
        }

        // Immediate events come first and whitelist events after them, in a list sized exactly for
        // both.
        List<Event> events = new ArrayList<>(size);
        if (imme != null) {
            events.addAll(imme);
        }

        if (white != null) {
            events.addAll(white);
        }

        // 已满，需要上传
        Chain.create(this.sdkConfig, this, getDataWarn(), new UploadCallback() {
                    @Override
                    public void onResult(Result result) {
                        final String reportMethod = result.getReportMethod();
                        if ("limitReport".equals(reportMethod)) {
                            if (getAppConfig().isSharedReportEnabled()) {
                                if (Logger.DEBUG) {
                                    Logger.info(TAG, "manualReport from cross report");
                                }
                                VivoSDKTracker.manualReport(getAppConfig().getAppId());
                            } else {
                                uploadDelay(reportMethod);
                            }
                        }
                        callback.onResult(result);
                    }
                })
                .setName("releaseMem")
                .addTask(requestFactory.uploadParams(true), uploadExecutor, true)
                .setData(events)
                .start();
    }
}
