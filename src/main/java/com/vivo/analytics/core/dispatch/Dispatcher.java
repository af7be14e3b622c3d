/*
 * Serialises an analytics SDK's public calls onto one "v-dispatcher" HandlerThread. Each call
 * becomes a numbered DispatchMessage, and onHandle runs the matching private method; codes above 4
 * are dropped until initCore has run. Init resolves the main appId and builds the shared services
 * once: logger, params, database, traffic manager, encryptor and device observers. It then creates
 * a ConfigImpl and TrafficStats for each appId. Events and report requests go to DataDispatcher
 * instances cached by event type, and each upload is preceded by an optional remote config
 * refresh. Upload failures start a Timer that posts retry messages back to the same handler, while
 * lifecycle, network, battery and memory callbacks post delayed reports or pool resizes.
 */
package com.vivo.analytics.core.dispatch;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.analytics.Interceptor;
import com.vivo.analytics.callback.AppStateTracker;
import com.vivo.analytics.callback.UploadCallback;
import com.vivo.analytics.client.DatabaseProxyFactory;
import com.vivo.analytics.client.RequestOptions;
import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.config.GlobalConfig;
import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.Dispatchers.DispatcherBase;
import com.vivo.analytics.core.base.LooperHandler;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.cache.EventSegment;
import com.vivo.analytics.core.cache.ExtraDatabase;
import com.vivo.analytics.core.cache.ExtraDbHelper;
import com.vivo.analytics.core.cache.LogAdapter;
import com.vivo.analytics.core.cache.WarnEntity;
import com.vivo.analytics.core.device.AppUtil;
import com.vivo.analytics.core.device.ConfigCallback;
import com.vivo.analytics.core.device.DeviceStateObserver;
import com.vivo.analytics.core.device.FeatureUtil;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.http.Encryptor;
import com.vivo.analytics.core.lifecycle.AppLifecycle;
import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.log.CrashHandler;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.params.ParamsFactory;
import com.vivo.analytics.core.params.ParamsManager;
import com.vivo.analytics.core.dispatch2.DataDispatcher;
import com.vivo.analytics.core.dispatch2.TrafficStats;
import com.vivo.analytics.core.chain.Chain;
import com.vivo.analytics.core.chain.RequestParamsFactory;
import com.vivo.analytics.core.settings.ConfigContract;
import com.vivo.analytics.core.settings.ConfigImpl;
import com.vivo.analytics.core.settings.ConfigUpdateTask;
import com.vivo.analytics.core.settings.SwitchConfig;
import com.vivo.analytics.core.settings.UnifyConfigRequest;
import com.vivo.analytics.core.settings.UrlProvider;
import com.vivo.analytics.core.traffic.TrafficManager;
import com.vivo.analytics.core.traffic.TrafficMonitor;
import com.vivo.analytics.core.warn.DataWarns;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.security.JVQException;
import com.vivo.security.SecurityInit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements ConfigStore, so DataDispatcher, ConfigImpl and ConfigUpdateTask receive this object
 * and reach the shared services through its getters. Implements ComponentCallbacks2, so the
 * application context can deliver memory-pressure calls once initCore registers it.
 */
final class Dispatcher extends DispatcherBase implements ConfigStore, ComponentCallbacks2 {
    private static final String TAG = "Dispatcher";
    private Context context;
    /**
     * Passed to every ConfigImpl that createAppConfig builds, so it must be set, which happens in
     * initCore, before any appId is created.
     */
    private UrlProvider configStore;
    /**
     * Runs the remote config refresh that upload and processEvent perform before they hand work to
     * a processor.
     */
    private ConfigUpdater configUpdater;
    /**
     * Object pool whose size is changed by message 21 and which message 22 empties, together with
     * the other pooled types.
     */
    private RequestParamsFactory cacheManager;
    private ParamsManager paramsManager;
    /**
     * The retry Timer and its task are set and cleared together, and isRetryTimerRunning treats
     * the loop as active only while both are non-null.
     */
    private Timer retryTimer;
    private TimerTask retryTask;
    /**
     * Volatile because the Timer thread sets it and the dispatcher thread reads and clears it in
     * onRetryFail, which counts at most one failed retry per timer period.
     */
    private volatile boolean isNewRetryPeriodStart;
    private ConfigCallback envInfo;
    private TrafficManager trafficManager;
    private Encryptor encryptor;
    private DeviceStateObserver networkMonitor;
    /**
     * Looper of the second "v-extra-work" thread, created in initCore and given to TrafficManager
     * so its work stays off the dispatcher thread.
     */
    private Looper extraLooper;
    /**
     * Process-wide SwitchConfig that stores the main appId. It stays null until initDeviceInfo
     * runs, so resolveAppId and checkInitialized test it for null.
     */
    private SwitchConfig deviceInfo;
    private DatabaseProxyFactory databaseProxyFactory;
    private AppLifecycle lifecycleManager;
    /**
     * Null until the first non-null setGlobalConfig; later calls merge into this copy instead of
     * replacing it.
     */
    private Config globalConfig;
    /**
     * Set to true only on the last line of initCore, so a failure part-way through initCore leaves
     * every message code above 4 rejected.
     */
    private boolean initialized = false;
    /**
     * One DataDispatcher per event type, created lazily by getDataProcessor and then reused; 4 is
     * only the starting capacity.
     */
    private final SparseArray<DataDispatcher> dataProcessors = new SparseArray(4);

    /**
     * An appId counts as initialized exactly when it has an entry here (see isAppInitialized and
     * checkAppInit).
     */
    private final Map<String, ConfigImpl> appConfigs = new ConcurrentHashMap(4);

    private final Map<String, Config> pendingAppConfigs = new HashMap(4);

    private final Map<String, TrafficStats> trafficStatsMap = new HashMap(4);

    /**
     * Result listeners per appId. getCallbackHolder creates empty holders on demand, so every
     * result has somewhere to go even when nobody has registered.
     */
    private final Map<String, UploadCallback> callbackHolders = new ConcurrentHashMap();

    /**
     * Each appId's list is a CopyOnWriteArrayList, so code that walks the list returned by
     * getInterceptors sees a fixed snapshot while adds and removes go on.
     */
    private final Map<String, CopyOnWriteArrayList<Interceptor>> interceptors = new HashMap();

    private final Handler handler;
    /**
     * Becomes true on the first processEvent. Until then the auto-report messages 7 and 17 only
     * log and upload nothing.
     */
    private boolean hasReported = false;
    /**
     * SystemClock.elapsedRealtime of the last auto report scheduled by scheduleImmeReport; -1
     * means none has been scheduled yet, which bypasses the throttle.
     */
    private volatile long lastReportTime = -1;
    /**
     * Counts retry periods that ended in failure. It is reset to 0 each time startRetryTimer
     * builds a new timer and is compared with the main app's retry count in onRetryFail.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    /** Report types passed with auto report messages. */
    private static final class ReportFlag {

        private static final int MANUAL = 0;
        private static final int APP_PAUSE = 1;
        private static final int NETWORK_CHANGE = 2;
        private static final int BATTERY_CHARGING = 3;
    }

    /**
     * The handler is bound to the new thread's looper, so every message posted through it runs in
     * order on "v-dispatcher". An uncaught exception there goes to CrashHandler.
     */
    Dispatcher() {
        HandlerThread thread = new HandlerThread("v-dispatcher");
        thread.setUncaughtExceptionHandler(CrashHandler.getInstance());
        thread.start();
        this.handler = new DispatcherHandler(thread.getLooper());
    }

    private class DispatcherHandler extends LooperHandler<DispatchMessage> {
        private DispatcherHandler(Looper looper) {
            super(looper);
        }

        @Override
        protected String getName() {
            return "DispatcherHandler";
        }

        @Override
        protected boolean onHandle(int what, DispatchMessage message) {
            boolean handled = false;
            // checkInitialized returns true when init has not finished. The code-103 result then
            // goes to the "@none@" holder and the message is dropped.
            if (what > 4 && Dispatcher.this.checkInitialized(what, "handleMessage:" + what)) {
                return false;
            }
            switch (what) {
                case 1:
                    Dispatcher.this.registerCallback(resolveAppId(message), message.getCallback());
                    handled = true;
                    break;
                case 2:
                    Dispatcher.this.setGlobalConfig(message.getConfig());
                    handled = true;
                    break;
                case 3:
                    String appId3 = resolveAppId(message);
                    Dispatcher.this.setAppConfig(appId3, message.getConfig());
                    handled = true;
                    break;
                case 4:
                    Dispatcher.this.initSdk(message.getContext(), message.getAppId(), message.getVersion(), message.isKeepMainAppId());
                    handled = true;
                    break;
                case 5:
                    String appId5 = resolveAppId(message);
                    Dispatcher.this.onEvent(appId5, message.getEvents());
                    handled = true;
                    break;
                case 6:
                    String appId6 = resolveAppId(message);
                    int eventType = message.getEventType();
                    // An event type of -1 asks for every type the appId owns (see eventTypesFor)
                    // instead of a single type.
                    if (eventType == -1) {
                        Dispatcher.this.manualReportAll(appId6);
                        handled = true;
                        break;
                    } else {
                        Dispatcher.this.manualReport(appId6, new int[]{eventType});
                        handled = true;
                        break;
                    }
                // Code 7 comes from scheduleImmeReport after a random delay, and code 17 from
                // onAppPause after 30 s. Both report every initialized appId, but only once some
                // event has been processed.
                case 7:
                case 17:
                    int dataType = message.getReportType();
                    if (!Dispatcher.this.hasReported) {
                        if (Logger.DEBUG) {
                            Logger.debug(TAG, "auto report failed!!! type: " + dataType + ", the processedEvent is false.");
                        }
                    } else {
                        Dispatcher.this.manualReportAllAppIds(dataType);
                    }
                    handled = true;
                    break;
                case 8:
                    String appId8 = resolveAppId(message);
                    Dispatcher.this.requestPierceParams(appId8, message.getPierceParamsCallback());
                    handled = true;
                    break;
                case 9:
                    String appId9 = resolveAppId(message);
                    Dispatcher.this.refreshId(appId9);
                    handled = true;
                    break;
                case 10:
                    String appId10 = resolveAppId(message);
                    Dispatcher.this.requestTraceId(appId10, message.getTraceIdCallback());
                    handled = true;
                    break;
                case 11:
                    String appId11 = resolveAppId(message);
                    Dispatcher.this.setUserTag(appId11, message.getUserTag());
                    handled = true;
                    break;
                case 12:
                    String appId12 = resolveAppId(message);
                    Dispatcher.this.cacheTraceEvent(appId12, message.getTraceId(), message.getTraceEvent());
                    handled = true;
                    break;
                case 13:
                    String appId13 = resolveAppId(message);
                    Dispatcher.this.popTraceEvent(appId13, message.getTraceId());
                    handled = true;
                    break;
                // Sent immediately on app pause: each processor created so far writes out its
                // in-memory cache.
                case 14:
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "app enter background");
                    }
                    for (int i = 0; i < Dispatcher.this.dataProcessors.size(); i++) {
                        Dispatcher.this.dataProcessors.valueAt(i).flushAllCache();
                    }
                    handled = true;
                    break;
                case 15:
                    String appId15 = resolveAppId(message);
                    com.vivo.analytics.Callback callback = message.getCallback();
                    Dispatcher.this.unRegisterCallback(appId15, callback);
                    handled = true;
                    break;
                case 16:
                    String appId16 = resolveAppId(message);
                    Dispatcher.this.flushData(appId16);
                    handled = true;
                    break;
                case 18:
                    String appId18 = resolveAppId(message);
                    Interceptor interceptor = message.getInterceptor();
                    Dispatcher.this.addInterceptor(appId18, interceptor);
                    handled = true;
                    break;
                case 19:
                    String appId19 = resolveAppId(message);
                    Interceptor interceptor2 = message.getInterceptor();
                    Dispatcher.this.removeInterceptor(appId19, interceptor2);
                    handled = true;
                    break;
                case 20:
                    String appId20 = resolveAppId(message);
                    String version = message.getVersion();
                    Context context = message.getContext();
                    // Posted by initAppId for every appId except "65", so the traffic init task
                    // runs as a later message, after the init that queued it has finished.
                    Dispatcher.this.trafficManager.newInitTask(context, appId20, version, Dispatcher.this.appConfigs.get(appId20).isSplAllowed()).create().run();
                    handled = true;
                    break;
                // From onTrimMemory, only for levels above 20: every pooled type is resized to the
                // trim level.
                case 21:
                    int level = message.getLevel();
                    Dispatcher.this.cacheManager.setPoolSize(level);
                    DispatchMessage.setPoolSize(level);
                    Result.setPoolSize(level);
                    EventEntity.setPoolSize(level);
                    WarnEntity.setPoolSize(level);
                    EventSegment.setPoolSize(level);
                    Chain.setPoolSize(level);
                    handled = true;
                    break;
                // From onLowMemory: every object pool is emptied.
                case 22:
                    Dispatcher.this.cacheManager.clearPool();
                    DispatchMessage.clearPool();
                    Result.clearPool();
                    EventEntity.clearPool();
                    WarnEntity.clearPool();
                    EventSegment.clearPool();
                    Chain.clearPool();
                    handled = true;
                    break;
                // Posted by the retry TimerTask each period, so the retry itself runs on the
                // dispatcher thread and not on the Timer thread.
                case 23:
                    Dispatcher.this.retryFailedEvents();
                    handled = true;
                    break;
                default:
                    break;
            }
            // Returns the message to the DispatchMessage pool; after this the message must not be
            // read, so each case copies what it needs before this point.
            if (message != null) {
                message.recycle();
            }
            return handled;
        }

        private final String resolveAppId(DispatchMessage message) {
            String appId = message.getAppId();
            return (!"@none@".equals(appId) || Dispatcher.this.deviceInfo == null) ? appId : Dispatcher.this.deviceInfo.getMainAppId();
        }
    }

    /**
     * Turns event types into processors keyed by type. Types that getDataProcessor maps to null
     * (-1) are left out, and other types create their processor on first use. Example: {101, 102,
     * 103} gives three entries.
     */
    private SparseArray<DataDispatcher> createProcessors(int[] eventTypes) {
        SparseArray<DataDispatcher> processors = new SparseArray<>();
        for (int type : eventTypes) {
            DataDispatcher dataProcessor = getDataProcessor(type);
            if (dataProcessor != null) {
                processors.put(type, dataProcessor);
            }
        }
        return processors;
    }

    /**
     * For type 2 (network change), an appId whose config turns off reporting on network change is
     * skipped; an appId with no config is still reported. For any other type, every appId is
     * reported.
     */
    private void manualReportAllAppIds(int type) {
        if (Logger.DEBUG) {
            Logger.info(TAG, "manualReportAllAppId()");
        }
        for (String appId : this.appConfigs.keySet()) {
            ConfigImpl configImpl = this.appConfigs.get(appId);
            if (type != 2 || configImpl == null || configImpl.isReportOnNetworkChange()) {
                manualReportAll(appId);
            }
        }
    }

    /**
     * Throttled auto report. It needs Wi-Fi when onlyWifi is set, otherwise any network, and it
     * gives up if the last schedule was less than intervalTimeMillis ago. Otherwise it posts
     * message 7 after a random 0 to 59 s. Example: with a 1-minute interval, triggers at 0 s, 40 s
     * and 70 s schedule at 0 s and 70 s only.
     */
    private void scheduleImmeReport(int flag, boolean onlyWifi, long intervalTimeMillis, String reason) {
        boolean isNetOk = onlyWifi ? FeatureUtil.isWifiConnected() : FeatureUtil.isNetworkAvailable();
        if (isNetOk) {
            if (this.lastReportTime != -1 && SystemClock.elapsedRealtime() - this.lastReportTime < intervalTimeMillis) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, reason + ", but time is not due!");
                    return;
                }
                return;
            }
            // The throttle time is stamped when the report is scheduled, not when it runs, so the
            // random delay does not widen the window.
            this.lastReportTime = SystemClock.elapsedRealtime();
            int delayTime = new Random().nextInt(60);
            if (Logger.DEBUG) {
                Logger.debug(TAG, reason + ", try send data after " + delayTime + "s");
            }
            DispatchMessage.obtain(7).setReportType(flag).send(this.handler, TimeUnit.SECONDS.toMillis(delayTime));
        }
    }

    /**
     * Init for one appId. It validates input, resolves the placeholder to the main appId and
     * returns early if the app already has a config. It then builds core services once and creates
     * the app's config, stats and params. Success sends code 100 to the app's callback holder.
     */
    private void initSdk(Context context, String appId, String buildVersion, boolean keepMainAppId) {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "init(context, appId, version), appId: " + appId + ", version: " + buildVersion);
        }
        // Both checks return true on failure and have already sent an error result (104 for the
        // context, 101 for the appId), so the method only needs to stop.
        if (checkContext(context, appId) || checkAppId(appId, "init")) {
            return;
        }
        // deviceInfo must exist before the placeholder lookup below and before initCore, which
        // derives the database name from the main appId.
        initDeviceInfo(context);
        if ("@none@".equals(appId)) {
            appId = this.deviceInfo.getMainAppId();
        }
        if (isAppInitialized(appId)) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "current appId:" + appId + " is initialled!!");
                return;
            }
            return;
        }
        // When the main appId is not kept, this appId becomes the main one, and callbacks and a
        // pending config stored under "@none@" move to it. The public init() clears this flag only
        // for the placeholder, so an explicit appId given there never replaces the main appId.
        if (!keepMainAppId) {
            this.deviceInfo.setMainAppId(appId);
            moveDefaultCallbacks(appId);
            Config defaultConfig = this.pendingAppConfigs.get("@none@");
            if (defaultConfig != null) {
                this.pendingAppConfigs.remove("@none@");
                this.pendingAppConfigs.put(appId, defaultConfig);
            }
        }
        // initCore returns true at once on later calls, so only the first successful init builds
        // the shared services.
        boolean result = initCore(context);
        if (result) {
            // An empty build version falls back to the version name of the app package, read
            // through AppUtil.
            String version = TextUtils.isEmpty(buildVersion) ? AppUtil.getVersionName(context) : buildVersion;
            String appId2 = appId;
            // The appId "65" is always set up first, with a fixed version string, and its result
            // is ignored. processEvent relies on that config and eventTypesFor gives it its own
            // event type.
            initAppId("65", "3.2.1.1");
            // initAppId also returns true for an appId whose config already existed, so the
            // success result is sent in that case too.
            if (initAppId(appId2, version)) {
                String message = "init appId " + appId2 + " successfully";
                UploadCallback holder = getCallbackHolder(appId2);
                holder.notifyResult(Result.obtain().initWithCodeAndMessage(appId2, 100, "init", message));
            }
        }
    }

    /**
     * Starts the fixed-rate retry loop unless it is already running. The period in seconds comes
     * from getRetryTimes, raised to at least 5, and the first run comes one full period after
     * scheduling. Example: getRetryTimes 3 becomes 5 s, scheduled at 5000 ms delay and 5000 ms
     * period.
     */
    private void startRetryTimer(ConfigImpl config) {
        String log_content;
        if (!isRetryTimerRunning()) {
            this.retryCount.set(0);
            int timeCycle = config.getRetryTimes();
            if (timeCycle < 5) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "timeCycle is less then 5s!!!!");
                }
                timeCycle = 5;
            }
            this.retryTimer = new Timer();
            this.retryTask = new TimerTask() {
                @Override
                public void run() {
                    // Marks the start of a new period before posting message 23, so onRetryFail
                    // can count the first failure of this period and ignore any later ones.
                    Dispatcher.this.isNewRetryPeriodStart = true;
                    DispatchMessage.obtain(23).send(Dispatcher.this.handler);
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "retry report schedule run...");
                    }
                }
            };
            this.retryTimer.schedule(this.retryTask, timeCycle * 1000, timeCycle * 1000);
            if (Logger.DEBUG) {
                log_content = "imm failure events retry report timer  started !!!,timeCycle : " + timeCycle;
                Logger.debug(TAG, log_content);
                return;
            }
            return;
        }
        if (Logger.DEBUG) {
            log_content = "imm failure events retry report timer is running now!!!";
            Logger.debug(TAG, log_content);
        }
    }

    /**
     * Only the main appId controls the retry timer, and a config with retry off or a retry count
     * of 0 stops it. Mode 1 (upload failure) starts the timer if idle. Mode 2 (config update)
     * restarts it only when it is already running, so a new period takes effect; otherwise it does
     * nothing.
     */
    private void startImmeRetry(ConfigImpl config, int retryMode) {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "startImmeRetryTask appId: " + config.getAppId() + " retryType: " + retryMode);
        }
        if (config.getAppId().equals(this.deviceInfo.getMainAppId())) {
            if (config.isRetryOn() && config.getRetryCount() > 0) {
                if (retryMode == 2 && isRetryTimerRunning()) {
                    stopRetryTimer();
                } else if (retryMode != 1) {
                    return;
                }
                startRetryTimer(config);
            } else {
                stopRetryTimer();
            }
        }
    }

    private boolean checkInitialized(int eventId, String eventName) {
        if (!this.initialized) {
            String message = eventName + " failed!! must call after init()!!!";
            String appId = this.deviceInfo != null ? this.deviceInfo.getMainAppId() : "";
            UploadCallback holder = getCallbackHolder("@none@");
            holder.notifyResult(Result.obtain().initWithMethod(appId, 103, eventId, message));
            return true;
        }
        return false;
    }

    /**
     * Builds the shared services in dependency order. The application context and Logger come
     * first. envInfo is needed by ParamsFactory and for the database name. The extra looper comes
     * before TrafficManager, and the network monitor before observeEnvironment. initialized is set
     * last. A failed security init is caught and only turns off that mode in Encryptor.
     */
    private boolean initCore(Context context) {
        if (this.initialized) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "initInner() already init");
            }
            return true;
        }
        if (Logger.DEBUG) {
            Logger.info(TAG, "initInner() protocolType: 1");
        }
        // The application context is kept, not the caller's context, so this long-lived object
        // does not hold an Activity.
        this.context = context.getApplicationContext();
        long start = SystemClock.elapsedRealtime();
        Logger.init(this.context, false);
        if (Logger.DEBUG) {
            Logger.debug(TAG, "DLog init() use time: " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
        this.envInfo = new ConfigCallback(this.context);
        this.configUpdater = new ConfigUpdater();
        this.paramsManager = ParamsFactory.create(this.context, this.globalConfig, this.envInfo, this, 2);
        this.configStore = new UrlProvider(context);
        this.lifecycleManager = new AppLifecycle().setListener(this.lifecycleListener).register(this.context);
        // The database file name depends on the main appId at this moment, which is why initSdk
        // settles the main appId before calling here. The LogAdapter is attached only in debug
        // builds.
        this.databaseProxyFactory = new DatabaseProxyFactory.DatabaseProxyFactoryBuilder(this.context).setDbName(this.envInfo.getDbName(this.deviceInfo.getMainAppId())).setConfig(Logger.DEBUG ? new LogAdapter() : null).enable().build();
        // Rows for the extra database are built from the WarnEntity pool through this builder.
        ExtraDatabase extraDatabase = this.databaseProxyFactory.createServiceWithInstance(ExtraDatabase.class, new ExtraDbHelper(this.context, this.envInfo), new RequestOptions.RequestOptionsBuilder() {
            @Override
            public RequestOptions build() {
                return WarnEntity.obtain();
            }
        });
        HandlerThread extraThread = new HandlerThread("v-extra-work");
        extraThread.setUncaughtExceptionHandler(CrashHandler.getInstance());
        extraThread.start();
        this.extraLooper = extraThread.getLooper();
        this.trafficManager = new TrafficManager(this.context, extraDatabase, this.extraLooper, this.envInfo);
        // Stays false if initialize throws JVQException or returns false, and the Encryptor is
        // then created with that false flag.
        boolean secInitResult = false;
        try {
            secInitResult = SecurityInit.initialize(this.context);
        } catch (JVQException e) {
            Logger.error(TAG, "SecurityInit.initialize() exception!", e);
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "SecurityInit.initialize() result: " + secInitResult);
        }
        this.encryptor = new Encryptor(this.context, secInitResult);
        this.networkMonitor = new DeviceStateObserver(this.context);
        // At first init globalConfig may still be null, in which case only the network listener is
        // registered; setGlobalConfig calls this again later.
        observeEnvironment(this.globalConfig);
        this.cacheManager = new RequestParamsFactory();
        // Registering here is what routes onTrimMemory and onLowMemory into messages 21 and 22.
        this.context.registerComponentCallbacks(this);
        this.initialized = true;
        AppStateTracker.getInstance().init(this.context);
        return true;
    }

    /**
     * Manual report for one appId. It refreshes the app's remote config if due and evaluates
     * traffic stats; both results are only logged. Then each given processor uploads with
     * processorCallback as the source of per-app state. Returns false only for an empty appId.
     */
    private boolean upload(SparseArray<DataDispatcher> processors, String appId) {
        int size = processors.size();
        if (Logger.DEBUG) {
            Logger.info(TAG, "upload:" + appId + ", dataProcessor size: " + size);
        }
        if (checkAppId(appId, "manualReport")) {
            return false;
        }
        ConfigImpl config = this.appConfigs.get(appId);
        boolean result = this.configUpdater.updateConfig(config);
        if (result && Logger.DEBUG) {
            Logger.debug(TAG, "updateConfig() of appId: " + appId + ", result: " + result);
        }
        TrafficStats storage = this.trafficStatsMap.get(appId);
        boolean result2 = isTrafficAllowed(storage);
        if (result2 && Logger.DEBUG) {
            Logger.debug(TAG, "TrafficStats.reset() of appId: " + appId + ", result: " + result2);
        }
        for (int i = 0; i < size; i++) {
            DataDispatcher dataDispatcher = processors.valueAt(i);
            if (dataDispatcher != null) {
                dataDispatcher.manualReport(appId, this.processorCallback);
            }
        }
        return true;
    }

    /**
     * Handles a batch of events of one type. The guard covers a missing processor, an empty batch
     * or an empty appId. After the config refresh and traffic check it sets hasReported and
     * updates the traffic manager with the "65" config. The batch then goes to the processor,
     * whose result is returned.
     */
    private boolean processEvent(DataDispatcher dataProcessor, String appId, List<Event> events) {
        if (dataProcessor == null || events == null || events.isEmpty() || TextUtils.isEmpty(appId)) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "processEvent() failed!! dataDispatcher: " + dataProcessor + ", events: " + events.size() + ", appId: " + appId);
            }
            return false;
        }
        ConfigImpl config = this.appConfigs.get(appId);
        boolean result = this.configUpdater.updateConfig(config);
        if (result && Logger.DEBUG) {
            Logger.debug(TAG, "updateConfig() of appId: " + appId + " is success!!!");
        }
        TrafficStats storage = this.trafficStatsMap.get(appId);
        boolean result2 = isTrafficAllowed(storage);
        if (result2 && Logger.DEBUG) {
            Logger.debug(TAG, "TrafficStats.reset() of appId: " + appId + ", result: " + result2);
        }
        this.hasReported = true;
        this.trafficManager.update(this.deviceInfo.isTechnologyTest(), this.appConfigs.get("65"));
        return dataProcessor.processEvents(appId, this.processorCallback, events);
    }

    /**
     * Test-only stats on a device that is not in technology-test mode return false; otherwise the
     * answer is whatever getEncIndex gives.
     */
    private boolean isTrafficAllowed(TrafficStats trafficStats) {
        if (!this.deviceInfo.isTechnologyTest() && trafficStats.isTestOnly()) {
            return false;
        }
        return trafficStats.getEncIndex();
    }

    /**
     * Returns false, with a code 101 or 102 result already sent, when the appId is empty or not
     * initialized.
     */
    private boolean manualReport(String appId, int[] eventTypes) {
        if (checkAppIdAndInit(appId, "manualReport")) {
            return false;
        }
        SparseArray<DataDispatcher> processors = createProcessors(eventTypes);
        boolean processorResult = upload(processors, appId);
        if (!processorResult) {
            Logger.info(TAG, "manualReport(appId, eventTypes) process result is false!");
        }
        return processorResult;
    }

    /**
     * Returns null for -1 without creating anything. Any other type gets its cached processor,
     * which is created and stored on first request. It uses this.context, so it is only meaningful
     * after initCore.
     */
    private DataDispatcher getDataProcessor(int eventType) {
        DataDispatcher dataDispatcher = null;
        if (eventType != -1 && (dataDispatcher = this.dataProcessors.get(eventType)) == null) {
            dataDispatcher = new DataDispatcher(this.context, this, eventType);
            if (Logger.DEBUG) {
                Logger.debug(TAG, "getDataProcessor() eventType: " + eventType);
            }
            this.dataProcessors.put(eventType, dataDispatcher);
        }
        return dataDispatcher;
    }

    /**
     * Runs the SwitchConfig lookup once; later calls and a null context leave the existing value
     * alone.
     */
    private void initDeviceInfo(Context context) {
        if (this.deviceInfo == null && context != null) {
            this.deviceInfo = SwitchConfig.getInstance(context.getApplicationContext());
        }
    }

    /**
     * Registers device listeners that trigger auto reports. A listener that finds the network
     * available schedules type 2 with a 1-minute throttle on any network. When config is non-null
     * it also registers or unregisters the screen and battery listeners according to the config
     * flags.
     */
    private void observeEnvironment(Config config) {
        if (this.networkMonitor.registerNetwork(new DeviceStateObserver.StateListener<Boolean>() {
            @Override
            public boolean onResult(Boolean state) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "current network available: " + state);
                }
                if (state != null && state.booleanValue()) {
                    Dispatcher.this.scheduleImmeReport(2, false, TimeUnit.MINUTES.toMillis(1L), "network change");
                    return true;
                }
                return false;
            }
        }) && Logger.DEBUG) {
            Logger.debug(TAG, "observe network change success");
        }
        if (config != null) {
            // The screen listener is registered only when reporting with the screen off is
            // disabled; it only logs, and it is unregistered again when the flag allows screen-off
            // reporting.
            if (!config.isReportEnableWhenScreenOff()) {
                if (this.networkMonitor.registerScreen(new DeviceStateObserver.StateListener<Boolean>() {
                    @Override
                    public boolean onResult(Boolean state) {
                        if (Logger.DEBUG) {
                            Logger.debug(TAG, "current screenOn: " + state);
                        }
                        return true;
                    }
                }) && Logger.DEBUG) {
                    Logger.debug(TAG, "observe screen change success");
                }
            } else if (this.networkMonitor.unregisterScreen() && Logger.DEBUG) {
                Logger.debug(TAG, "unObserve screen change success");
            }
            // The battery listener is kept when low-power reporting is disallowed or
            // charge-triggered reporting is on, and unregistered otherwise.
            if (!config.isReportEnableWhenLowPower() || config.isReportEnableWhenBatteryCharging()) {
                if (this.networkMonitor.registerBattery(new DeviceStateObserver.StateListener<DeviceStateObserver.BatteryState>() {
                    @Override
                    public boolean onResult(DeviceStateObserver.BatteryState state) {
                        if (Logger.DEBUG) {
                            Logger.debug(TAG, "current battery info: " + state);
                        }
                        if (state.health == 2) {
                            // Only a health value of 2 is considered. Status 2 with level at least
                            // 50, or status 5, gives a 3-minute throttle; anything else gives -1
                            // and no report. Example: status 2 at level 40 gives -1, and at level
                            // 60 gives 3 minutes.
                            long delayTime = (state.status == 2 && state.level >= 50) || state.status == 5 ? TimeUnit.MINUTES.toMillis(3L) : -1L;
                            if (delayTime > 0L) {
                                Dispatcher.this.scheduleImmeReport(3, config.isBatteryChargingReportOnlyWifi(), delayTime, "battery charging status change");
                            }
                        }
                        return true;
                    }
                }) && Logger.DEBUG) {
                    Logger.debug(TAG, "observe battery change success");
                }
            } else if (this.networkMonitor.unregisterBattery() && Logger.DEBUG) {
                Logger.debug(TAG, "unObserve battery change success");
            }
        }
    }

    /**
     * Creates one TrafficStats per appId on first call and returns whether it did; later calls
     * keep the existing instance.
     */
    private boolean initTrafficStats(Context context, String appId) {
        TrafficStats storage = this.trafficStatsMap.get(appId);
        boolean created = false;
        if (storage == null) {
            TrafficStats storage2 = new TrafficStats(context, this.envInfo, appId);
            this.trafficStatsMap.put(appId, storage2);
            created = true;
        }
        return created;
    }

    /**
     * Returns true on failure: a null context, or one whose getApplicationContext is null, sends
     * code 104 with createException(true) to the appId's holder.
     */
    private boolean checkContext(Context context, String appId) {
        if (context != null && context.getApplicationContext() != null) {
            return false;
        }
        Result result = Result.obtain().initWithCodeAndMessage(appId, 104, "init", "context is null!!!");
        result.createException(true);
        UploadCallback holder = getCallbackHolder(appId);
        holder.notifyResult(result);
        return true;
    }

    /**
     * Sets up one appId. If createAppConfig finds an existing config, it applies any pending
     * config and returns true, so the rest runs only the first time. Returns false only when the
     * context or appId check fails.
     */
    private boolean initAppId(String appId, String buildVersion) {
        long start = SystemClock.elapsedRealtime();
        if (Logger.DEBUG) {
            Logger.debug(TAG, "starting init appId: " + appId + " detail config");
        }
        if (!createAppConfig(this.context, appId)) {
            return true;
        }
        if (checkContext(this.context, appId) || checkAppId(appId, "init")) {
            return false;
        }
        boolean created = initTrafficStats(this.context, appId);
        if (Logger.DEBUG) {
            Logger.debug(TAG, "initTrafficStats() of " + appId + ", result: " + created);
        }
        this.paramsManager.addApp(appId, buildVersion);
        // The traffic init for other apps is posted as message 20, not run inline; "65" gets no
        // such task.
        if (!"65".equals(appId)) {
            DispatchMessage.obtain(20).setAppId(appId).setContext(this.context).setVersion(buildVersion).send(this.handler);
        }
        this.trafficManager.addApp(appId);
        if (Logger.DEBUG) {
            Logger.debug(TAG, "config initAppId() use time: " + (SystemClock.elapsedRealtime() - start) + " ms");
            return true;
        }
        return true;
    }

    /**
     * True means abort: an empty appId is reported as 101; otherwise a missing config is reported
     * as 102.
     */
    private boolean checkAppIdAndInit(String appId, String message) {
        return checkAppId(appId, message) || checkAppInit(appId, message);
    }

    /**
     * An empty or null appId sends code 101 with createException(true) to the holder looked up
     * under that same value.
     */
    private boolean checkAppId(String appId, String message) {
        if (TextUtils.isEmpty(appId)) {
            Result result = Result.obtain().initWithCodeAndMessage(appId, 101, message, " appId is null");
            result.createException(true);
            UploadCallback holder = getCallbackHolder(appId);
            holder.notifyResult(result);
            return true;
        }
        return false;
    }

    /**
     * True once createAppConfig has stored a config for the appId, whether or not the rest of
     * initAppId has finished.
     */
    private boolean isAppInitialized(String appId) {
        return this.appConfigs.get(appId) != null;
    }

    /**
     * Sends code 102 with createException(true) when the appId has no config, meaning it was never
     * initialized.
     */
    private boolean checkAppInit(String appId, String message) {
        ConfigImpl config = this.appConfigs.get(appId);
        if (config == null) {
            String text = " failed!! " + appId + " not init!!!";
            Result result = Result.obtain().initWithCodeAndMessage(appId, 102, message, text);
            result.createException(true);
            UploadCallback holder = getCallbackHolder(appId);
            holder.notifyResult(result);
            return true;
        }
        return false;
    }

    /**
     * Moves the placeholder's holder under the real appId, replacing any holder already stored
     * there.
     */
    private void moveDefaultCallbacks(String appId) {
        UploadCallback defaultCallbackHolder = this.callbackHolders.get("@none@");
        if (defaultCallbackHolder != null) {
            this.callbackHolders.remove("@none@");
            this.callbackHolders.put(appId, defaultCallbackHolder);
        }
    }

    /**
     * Get-or-create: the new holder is stored, so callbacks registered later land in the same
     * holder that results are sent to.
     */
    private UploadCallback getCallbackHolder(String appId) {
        UploadCallback callbackHolder = this.callbackHolders.get(appId);
        if (callbackHolder == null) {
            callbackHolder = new UploadCallback();
            this.callbackHolders.put(appId, callbackHolder);
        }
        return callbackHolder;
    }

    /**
     * "65" owns event type 104 only, and every other appId owns 101, 102 and 103. Manual
     * report-all and retries use these lists.
     */
    private int[] eventTypesFor(String appId) {
        return "65".equals(appId) ? new int[]{104} : new int[]{101, 102, 103};
    }

    /**
     * Handles one retry tick. With no network or no configs it returns and leaves the timer
     * running. Otherwise, for each app with retry on and reporting not skipped, any processor
     * whose isUploadAllowed is false retries its upload. The timer stops only when no processor
     * needed a retry this tick.
     */
    private void retryFailedEvents() {
        boolean isAllUploadSuccess = true;
        if (!FeatureUtil.isNetworkAvailable()) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "retry upload imme failed events need to retry cancel !!!, Network is unAvailable!!!!");
                return;
            }
            return;
        }
        if (this.appConfigs.isEmpty()) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "upload imme failed events need to retry cancel !!!, mConfigImpls isEmpty!!!!");
                return;
            }
            return;
        }
        for (String appId : this.appConfigs.keySet()) {
            if (TextUtils.isEmpty(appId)) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "'retry upload failure !!!,appId is null");
                }
            } else {
                ConfigImpl config = this.appConfigs.get(appId);
                // An appId with reporting disabled is skipped and does not hold the timer open.
                if (config.shouldSkipReport()) {
                    if (Logger.DEBUG) {
                        Logger.error(TAG, "upload imme failed events need to retry cancel !!!, Upload is Disable!!!!");
                    }
                } else if (!config.isRetryOn()) {
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "appid = " + appId + "  not open retry report!");
                    }
                } else {
                    int[] eventTypes = eventTypesFor(appId);
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "appid = " + appId + " open retry report!!!!");
                    }
                    SparseArray<DataDispatcher> processors = createProcessors(eventTypes);
                    // Processors are created on demand here, so a retry tick can instantiate
                    // processors for types that have not yet received events.
                    if (processors.size() != 0) {
                        int size = processors.size();
                        for (int i = 0; i < size; i++) {
                            DataDispatcher dataDispatcher = processors.valueAt(i);
                            if (dataDispatcher != null && !dataDispatcher.isUploadAllowed(appId)) {
                                if (Logger.DEBUG) {
                                    Logger.debug(TAG, "upload imme failed events:appid:" + appId);
                                }
                                dataDispatcher.retryUpload(appId, this.processorCallback);
                                isAllUploadSuccess = false;
                            }
                        }
                    }
                }
            }
        }
        if (isAllUploadSuccess) {
            stopRetryTimer();
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so both references are nulled. That
     * makes isRetryTimerRunning false and lets the next startRetryTimer build a fresh Timer.
     */
    private void stopRetryTimer() {
        if (this.retryTimer != null) {
            this.retryTimer.cancel();
            this.retryTimer = null;
        }
        if (this.retryTask != null) {
            this.retryTask.cancel();
            this.retryTask = null;
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "imm events retry report timer stop !!!");
        }
    }

    /**
     * Running means both the Timer and its task are present; stopRetryTimer clears both.
     */
    private boolean isRetryTimerRunning() {
        return (this.retryTimer == null || this.retryTask == null) ? false : true;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Delegates to TrafficManager, which exists only after initCore.
     */
    @Override
    public DataWarns.DataWarnApi getReportState(String appId, int eventType, boolean trigger) {
        return this.trafficManager.getReportState(this.context, appId, eventType, trigger);
    }

    /**
     * Runs initSdk directly on the calling thread, not through the handler. The main appId is kept
     * for any explicit appId and replaced only when the placeholder is passed.
     */
    @Override
    public void init(Context context, String appId, String buildVersion) {
        initSdk(context, appId, buildVersion, !"@none@".equals(appId));
    }

    /**
     * The first non-null config is copied through its builder (GlobalConfig's own builder or the
     * generic Config.Builder); later calls merge into that copy, and a null first call leaves it
     * null. The result goes to every app config and the params manager, and observeEnvironment
     * runs again once initCore has made the network monitor.
     */
    @Override
    public void setGlobalConfig(Config config) {
        if (this.globalConfig != null) {
            this.globalConfig.merge(config);
        } else if (config instanceof GlobalConfig) {
            this.globalConfig = ((GlobalConfig) config).newBuilder().build();
        } else if (config != null) {
            this.globalConfig = ((Config.Builder) config.newBuilder()).build();
        }
        for (ConfigContract configContract : this.appConfigs.values()) {
            configContract.setConfig(this.context, this.globalConfig);
        }
        if (this.paramsManager != null) {
            this.paramsManager.setGlobalConfig(this.context, this.globalConfig);
        }
        if (this.networkMonitor != null) {
            observeEnvironment(this.globalConfig);
        }
        if (Logger.DEBUG) {
            Logger.info(TAG, "setGlobalConfig: " + config);
        }
    }

    /**
     * Uploads every event type the appId owns, as chosen by eventTypesFor.
     */
    @Override
    public void manualReportAll(String appId) {
        manualReport(appId, eventTypesFor(appId));
    }

    /**
     * A null callback is ignored after the appId check; otherwise the holder is created if needed
     * and the callback is added to it.
     */
    @Override
    public void registerCallback(String appId, com.vivo.analytics.Callback callback) {
        if (checkAppId(appId, "registerAppIdCallback") || callback == null) {
            return;
        }
        UploadCallback holder = this.callbackHolders.get(appId);
        if (holder == null) {
            holder = new UploadCallback();
            this.callbackHolders.put(appId, holder);
        }
        holder.addCallback(callback);
    }

    /**
     * The list is created on the first add for an appId. CopyOnWriteArrayList.add accepts
     * duplicates, so the same interceptor added twice is stored twice.
     */
    @Override
    public void addInterceptor(String appId, Interceptor interceptor) {
        if (!this.interceptors.containsKey(appId)) {
            this.interceptors.put(appId, new CopyOnWriteArrayList());
        }
        if (Logger.DEBUG) {
            Logger.info(TAG, "add interceptor:" + interceptor);
        }
        this.interceptors.get(appId).add(interceptor);
    }

    /**
     * Three cases. An initialized app gets the config applied directly. An existing pending config
     * absorbs it through merge. Otherwise a copy is stored as pending until createAppConfig
     * applies it. A null config with nothing pending is dropped.
     */
    @Override
    public void setAppConfig(String appId, Config config) {
        ConfigImpl configImpl = this.appConfigs.get(appId);
        if (configImpl != null) {
            configImpl.setAppIdConfig(config);
            return;
        }
        Config pending = this.pendingAppConfigs.get(appId);
        if (pending != null) {
            pending.merge(config);
            return;
        }
        Config newConfig;
        if (config instanceof AppIdConfig) {
            newConfig = ((AppIdConfig) config).newBuilder().build();
        } else if (config != null) {
            newConfig = ((Config.Builder) config.newBuilder()).build();
        } else {
            return;
        }
        this.pendingAppConfigs.put(appId, newConfig);
    }

    /**
     * Pierce-params requests always go through the type-101 processor, whatever types the appId
     * owns; a null callback is only logged in debug.
     */
    @Override
    public void requestPierceParams(String appId, PierceParamsCallback callback) {
        if (checkAppIdAndInit(appId, "requestCurrentPierceParams")) {
            return;
        }
        if (callback == null) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "requestCurrentPierceParams of callback is null!!!");
                return;
            }
            return;
        }
        DataDispatcher dispatcher = getDataProcessor(101);
        dispatcher.addPierceParamsCallback(appId, this.processorCallback, callback);
    }

    /**
     * Like requestPierceParams: trace-id callbacks are also queued on the type-101 processor.
     */
    @Override
    public void requestTraceId(String appId, TraceIdCallback callback) {
        if (checkAppIdAndInit(appId, "requestCurrentTraceId")) {
            return;
        }
        if (callback == null) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "requestCurrentTraceId of callback is null!!!");
                return;
            }
            return;
        }
        DataDispatcher dispatcher = getDataProcessor(101);
        dispatcher.addTraceIdCallback(appId, this.processorCallback, callback);
    }

    /**
     * No appId validation here; it needs paramsManager, which the handler guarantees by accepting
     * message 11 only after init.
     */
    @Override
    public void setUserTag(String appId, String tag) {
        this.paramsManager.setUserTag(appId, tag);
        if (Logger.DEBUG) {
            Logger.debug(TAG, "setUserTag() appId: " + appId);
        }
    }

    /**
     * Stores a trace event under traceId in the type-101 processor; popTraceEvent removes it by
     * the same key.
     */
    @Override
    public void cacheTraceEvent(String appId, String traceId, String traceEvent) {
        if (checkAppIdAndInit(appId, "cacheTraceEvent")) {
            return;
        }
        DataDispatcher dispatcher = getDataProcessor(101);
        dispatcher.putParam(appId, this.processorCallback, traceId, traceEvent);
    }

    /**
     * Returns true only when it creates the config, which is built with the current globalConfig.
     * Each call, new or not, removes any pending config for the appId and applies it, passing null
     * when none is pending.
     */
    public boolean createAppConfig(Context context, String appId) {
        ConfigImpl configImpl = this.appConfigs.get(appId);
        boolean created = false;
        if (configImpl == null) {
            configImpl = new ConfigImpl(context, appId, this.configStore, this.globalConfig, this.envInfo, this.paramsManager, this);
            created = true;
            if (Logger.DEBUG) {
                Logger.debug(TAG, "old config: " + configImpl.toString());
            }
            this.appConfigs.put(appId, configImpl);
        }
        Config pending = this.pendingAppConfigs.remove(appId);
        configImpl.setAppIdConfig(pending);
        return created;
    }

    @Override
    public RequestParamsFactory getCacheManager() {
        return this.cacheManager;
    }

    @Override
    public DatabaseProxyFactory getDatabaseProxyFactory() {
        return this.databaseProxyFactory;
    }

    /**
     * Only processors created so far exist in dataProcessors, so types that never received events
     * have nothing to write.
     */
    @Override
    public void flushData(String appId) {
        if (Logger.DEBUG) {
            Logger.info(TAG, "flush data to database for appId:" + appId);
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        int size = this.dataProcessors.size();
        for (int i = 0; i < size; i++) {
            DataDispatcher dataDispatcher = this.dataProcessors.valueAt(i);
            if (dataDispatcher != null) {
                dataDispatcher.flushToDb(appId);
            }
        }
    }

    /**
     * A null callback removes the appId's whole holder, so the next getCallbackHolder starts an
     * empty one; a non-null callback is removed from the existing holder only.
     */
    @Override
    public void unRegisterCallback(String appId, com.vivo.analytics.Callback callback) {
        if (checkAppId(appId, "unRegisterCallback")) {
            return;
        }
        Map<String, UploadCallback> map = this.callbackHolders;
        if (callback == null) {
            map.remove(appId);
            return;
        }
        UploadCallback holder = map.get(appId);
        if (holder != null) {
            holder.removeCallback(callback);
        }
    }

    /**
     * Does nothing for an appId that never had an interceptor added.
     */
    @Override
    public void removeInterceptor(String appId, Interceptor interceptor) {
        if (this.interceptors.containsKey(appId) && this.interceptors.get(appId) != null) {
            if (Logger.DEBUG) {
                Logger.info(TAG, "remove interceptor:" + interceptor);
            }
            this.interceptors.get(appId).remove(interceptor);
        }
    }

    @Override
    public void popTraceEvent(String appId, String traceId) {
        if (checkAppIdAndInit(appId, "popTraceEvent")) {
            return;
        }
        DataDispatcher dispatcher = getDataProcessor(101);
        dispatcher.removeParam(appId, this.processorCallback, traceId);
    }

    /**
     * Returns null before initCore, which is why the lifecycle listener checks the result.
     */
    @Override
    public TrafficMonitor getCurrentTrafficStats() {
        if (this.trafficManager != null) {
            return this.trafficManager.getCurrent();
        }
        return null;
    }

    /**
     * The ID is refreshed only when bit 0 of the app's legacy flags is set; an unknown appId
     * counts as flags 0. Example: flags 3 refreshes, flags 2 does not.
     */
    @Override
    public void refreshId(String appId) {
        if (checkContext(this.context, appId)) {
            return;
        }
        ConfigImpl config = this.appConfigs.get(appId);
        boolean result = false;
        int flags = config != null ? config.getLegacyFlags() : 0;
        if ((flags & 1) != 0) {
            result = this.paramsManager.refreshId();
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "refresh id result: " + result);
        }
    }

    /**
     * The whole batch goes to the processor for the first event's type, so a caller mixing types
     * gets all of them handled by that one processor. An empty or null list sends code 210.
     */
    @Override
    public void onEvent(String appId, List<Event> events) {
        if (Logger.DEBUG) {
            Logger.info(TAG, "onEvent:" + appId + ", count: " + (events == null ? -1 : events.size()) + ", events:" + events);
        }
        if (checkAppIdAndInit(appId, "onEvent")) {
            return;
        }
        if (events == null || events.isEmpty()) {
            UploadCallback holder = getCallbackHolder(appId);
            holder.notifyResult(Result.obtain().initWithCodeAndMessage(appId, 210, "onEvent", "null event!!!"));
            return;
        }
        DataDispatcher dataDispatcher = getDataProcessor(events.get(0).getEventType());
        boolean processedEvent = processEvent(dataDispatcher, appId, events);
        if (!processedEvent) {
            Logger.info(TAG, "onEvent() process result is false!");
        }
    }

    /**
     * Chooses the app's reported identifiers. The app's own setting wins, then the main app's,
     * then the OR of every app's; bits in the app's forbid flags are then cleared. Example: union
     * 0b1011 with forbid 0b0010 gives 0b1001, which is sent to the app's holder and returned.
     */
    @Override
    public int computeIdentifiers(String appId) {
        String mainAppId = this.deviceInfo.getMainAppId();
        ConfigImpl mainConfig = this.appConfigs.get(mainAppId);
        ConfigImpl appConfig = this.appConfigs.get(appId);
        int localFlags = appConfig != null ? appConfig.getParamForbidFlags() : 0;
        int reportFlags = 0;
        if (appConfig != null && appConfig.hasIdentifiers()) {
            reportFlags = appConfig.getReportIdentifiers();
        } else if (mainConfig != null && mainConfig.hasIdentifiers()) {
            reportFlags = mainConfig.getReportIdentifiers();
            if (Logger.DEBUG) {
                Logger.error(TAG, "appId: " + appId + " not setIdentifiers() or setOverseaIdentifiers(), use main app(" + mainAppId + ") identifiers: 0x" + Integer.toHexString(reportFlags));
            }
        } else {
            try {
                for (ConfigImpl config : this.appConfigs.values()) {
                    if (config != null) {
                        reportFlags |= config.getReportIdentifiers();
                    }
                }
            } catch (Throwable th) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "union of all configs", th);
                }
            }
            if (Logger.DEBUG) {
                Logger.error(TAG, "appId: " + appId + " not setIdentifiers() or setOverseaIdentifiers(), use all appId union identifiers: 0x" + Integer.toHexString(reportFlags));
            }
        }
        int reportIdentifiers = reportFlags & (~localFlags);
        UploadCallback holder = getCallbackHolder(appId);
        holder.notifyIdentifiers(appId, this, reportIdentifiers, appConfig);
        return reportIdentifiers;
    }

    @Override
    public Encryptor getEncryptor() {
        return this.encryptor;
    }

    @Override
    public ParamsManager getParams() {
        return this.paramsManager;
    }

    /**
     * Returns null for an appId that never had an interceptor added.
     */
    @Override
    public List<Interceptor> getInterceptors(String appId) {
        return this.interceptors.get(appId);
    }

    @Override
    public Looper getLooper() {
        // The dispatcher thread's looper, so other components can post work in order with this
        // class's messages.
        return this.handler.getLooper();
    }

    @Override
    public Looper getExtraLooper() {
        return this.extraLooper;
    }

    @Override
    public String getMainAppId() {
        return this.deviceInfo.getMainAppId();
    }

    @Override
    public ConfigCallback getEnvInfo() {
        return this.envInfo;
    }

    /**
     * lifecycleManager is created in initCore, so this needs init to have run.
     */
    @Override
    public boolean isForeground() {
        return this.lifecycleManager.isForeground();
    }

    /**
     * True if any initialized appId has set identifiers; computeIdentifiers uses the same
     * per-config check to pick its source.
     */
    @Override
    public boolean hasIdentifiers() {
        try {
            for (ConfigImpl config : this.appConfigs.values()) {
                if (config.hasIdentifiers()) {
                    return true;
                }
            }
        } catch (Throwable th) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "search any identifiers", th);
            }
        }
        return false;
    }

    /**
     * Lets package code post DispatchMessages to the dispatcher thread.
     */
    Handler getHandler() {
        return this.handler;
    }

    /**
     * Configuration changes need no action here; the method exists only to satisfy
     * ComponentCallbacks2.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Posts message 22 so the pools are emptied on the dispatcher thread, where they are otherwise
     * used.
     */
    @Override
    public void onLowMemory() {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "onLowMemory()");
        }
        DispatchMessage.obtain(22).send(this.handler);
    }

    /**
     * ComponentCallbacks2 levels above 20 (TRIM_MEMORY_UI_HIDDEN) are forwarded as message 21
     * carrying the level; 20 and below are ignored.
     */
    @Override
    public void onTrimMemory(int level) {
        if (level > 20) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "onTrimMemory() level: " + level);
            }
            DispatchMessage.obtain(21).setLevel(level).send(this.handler);
        }
    }

    /** Retry types passed to startImmeRetry. */
    private static final class RetryMode {

        private static final int ON_UPLOAD_FAILURE = 1;
        private static final int ON_CONFIG_UPDATE = 2;
    }

    private class ConfigUpdater {

        private static final int NO_UPDATE = 0;
        private static final int UNIFY_UPDATE = 1;
        private static final int API_UPDATE = 2;

        /**
         * Decides whether to fetch remote config and fetches it on the calling thread. Returns
         * true only when a ConfigUpdateTask ran. Reporting disabled, no network or
         * isPersistentExpired true all return false at once. Mode 2 requests the API config and
         * mode 1 a unify update; mode 0 does nothing.
         */
        public boolean updateConfig(ConfigImpl config) {
            long versionId = 0;
            if (config.shouldSkipReport()) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "disabled report event, don't update config of http!");
                }
                return false;
            } else if (!FeatureUtil.isNetworkAvailable()) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "network is unavailable, don't update config of http!");
                }
                return false;
            } else {
                boolean technologyTest = Dispatcher.this.deviceInfo.isTechnologyTest();
                if (config.isPersistentExpired(technologyTest)) {
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "updateConfig isUpdated\uff1a " + config.isPersistentExpired(technologyTest));
                    }
                    return false;
                }
                int updateMode = 0;
                // A device brand other than the one checked here, push forbidden or a forced
                // time-due all choose the API path without querying a version.
                if (!"vivo".equalsIgnoreCase(Build.BRAND) || config.isPushForbid() || config.isForceTimeDue()) {
                    updateMode = 2;
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "brand: " + Build.BRAND + ", request api config");
                    }
                } else if (config.isPushRefreshDue()) {
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "push refresh expired, request unify config");
                    }
                    UnifyConfigRequest configRequest = new UnifyConfigRequest(Dispatcher.this.context, config.getAppId(), Dispatcher.this.deviceInfo.getMainAppId());
                    // The version query runs synchronously on the current thread. A null or
                    // non-positive answer falls back to the API path, a changed version picks
                    // unify, and an unchanged one leaves mode 0. Example: stored vid 12 and answer
                    // 13 gives mode 1 with versionId 13.
                    Long queriedVersionId = (Long) configRequest.call();
                    versionId = queriedVersionId != null ? queriedVersionId : 0L;
                    long lastVersionId = config.getVid();
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "query unify config versionId: " + versionId + ", last versionId: " + lastVersionId);
                    }
                    // The push-check time and source 1 are recorded whenever the query was made,
                    // even when no update follows.
                    config.setLastPushUpdateTime(System.currentTimeMillis()).setUpdateSource(1);
                    if (versionId <= 0) {
                        updateMode = 2;
                    } else if (versionId != lastVersionId) {
                        updateMode = 1;
                    }
                }
                // Stamped after the mode is chosen and before the early exit, so it is recorded
                // whether or not an update runs.
                config.setPersistentTime(true);
                if (updateMode == 0) {
                    return false;
                }
                // Unify updates always run; the API path runs only when isRefreshDue says so.
                if (updateMode != 2 || config.isRefreshDue()) {
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "api config real request!");
                    }
                    ConfigUpdateTask updateConfigTask = new ConfigUpdateTask(config, versionId, Dispatcher.this, new ConfigUpdateTask.UpdateListener() {
                        @Override
                        public void onConfigUpdated(ConfigImpl configImpl) {
                            super.onConfigUpdated(configImpl);
                            // After an update the retry timer is restarted in mode 2, and only if
                            // it is already running, so a changed retry period takes effect.
                            Dispatcher.this.startImmeRetry(configImpl, 2);
                        }
                    });
                    updateConfigTask.run();
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Ties app lifecycle to reporting. Pause flushes processor caches now, pauses traffic
     * monitoring and queues a report for 30 s later. A resume inside those 30 s cancels the
     * report, so short trips to the background upload nothing.
     */
    private final AppLifecycle.AppLifecycleListener lifecycleListener = new AppLifecycle.AppLifecycleListener() {
        private static final int PAUSE_TIMEOUT_MS = 30000;
        private static final int SHORT_TIMEOUT_MS = 3000;

        @Override
        public void onAppStart() {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "onAppStart()");
            }
        }

        @Override
        public void onAppResume() {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "onAppResume()");
            }
            // Drops a pause report still waiting in the queue; an already-running one is not
            // affected.
            Dispatcher.this.handler.removeMessages(17);
            TrafficMonitor subTraffic = Dispatcher.this.getCurrentTrafficStats();
            if (subTraffic != null) {
                subTraffic.resume();
            }
            AppStateTracker.getInstance().onResume();
        }

        @Override
        public void onAppPause() {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "onAppPause()");
            }
            // Example: pause at 0 s and resume at 10 s cancel the report; staying paused lets
            // message 17 run at 30 s with type 1.
            DispatchMessage.obtain(17).setReportType(1).send(Dispatcher.this.handler, 30000L);
            TrafficMonitor subTraffic = Dispatcher.this.getCurrentTrafficStats();
            if (subTraffic != null) {
                subTraffic.pause(5000L);
            }
            Dispatcher.this.handler.sendEmptyMessage(14);
            AppStateTracker.getInstance().onPause();
        }

        @Override
        public void onAppStop() {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "onAppStop()");
            }
            // Writes out buffered log output when the app stops.
            Logger.flush();
        }
    };
    /**
     * Callback surface handed to every DataDispatcher call. It gives processors per-app config,
     * stats and result holders, and reports failures back into the retry logic.
     */
    private final DataDispatcher.ProcessorSource processorCallback = new DataDispatcher.ProcessorSource() {
        @Override
        public ConfigImpl getAppConfig(String appId) {
            return Dispatcher.this.appConfigs.get(appId);
        }

        @Override
        public TrafficStats getParamStore(String appId) {
            return Dispatcher.this.trafficStatsMap.get(appId);
        }

        // A failed upload for an initialized appId starts the retry timer in mode 1;
        // startImmeRetry ignores any appId except the main one.
        @Override
        public void onUploadFailure(String appId) {
            ConfigImpl config = Dispatcher.this.appConfigs.get(appId);
            if (config != null) {
                Dispatcher.this.startImmeRetry(config, 1);
            }
        }

        @Override
        public UploadCallback getUploadCallback(String appId) {
            return Dispatcher.this.getCallbackHolder(appId);
        }

        // Counts at most one failure per timer period: the flag set by the TimerTask is cleared on
        // the first failure. The timer stops once the count reaches the main app's retry count.
        // Example: retry count 3 stops it after the third failed period.
        @Override
        public void onRetryFail(String appId) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "onRetryFail appId: " + appId + " isNewRetryPeriodStart: " + Dispatcher.this.isNewRetryPeriodStart + " mCurrentRetryCount: " + Dispatcher.this.retryCount.get());
            }
            if (Dispatcher.this.isNewRetryPeriodStart) {
                Dispatcher.this.isNewRetryPeriodStart = false;
                ConfigImpl config = Dispatcher.this.appConfigs.get(Dispatcher.this.deviceInfo.getMainAppId());
                if (config != null && Dispatcher.this.retryCount.incrementAndGet() >= config.getRetryCount()) {
                    Dispatcher.this.stopRetryTimer();
                }
            }
        }
    };
}
