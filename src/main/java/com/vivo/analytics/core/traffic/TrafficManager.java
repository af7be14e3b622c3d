/*
 * Runs the SDK's self-monitoring on a handler built from the given looper. It binds the monitor
 * Executor to the extra database and that handler, hands out one DataWarnApi per app and event
 * type, and remembers which apps have been added. A TrafficMonitor calls collect() every hour
 * while update() says reporting is on. collect() gathers the events of all those monitors and
 * posts them in one dispatch message. InitTaskBuilder makes the runnable that counts one init.
 */
package com.vivo.analytics.core.traffic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.analytics.core.cache.ExtraDatabase;
import com.vivo.analytics.core.device.ConfigCallback;
import com.vivo.analytics.core.dispatch.DispatchMessage;
import com.vivo.analytics.core.dispatch.DispatcherHolder;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.monitor.Executor;
import com.vivo.analytics.core.monitor.Warn;
import com.vivo.analytics.core.settings.ConfigImpl;
import com.vivo.analytics.core.warn.DataWarns;
import com.vivo.analytics.core.warn.InitWarns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's self-monitoring: hands out the per-app monitors, keeps their state in warn_params
 * (through the monitor Executor) and, while reporting is on for app "65", collects them every
 * hour into events of app "65".
 */
public final class TrafficManager {
    /**
     * One hour in milliseconds, 3,600,000: the gap between two collections.
     */
    private static final long INTERVAL = TimeUnit.HOURS.toMillis(1);
    private final Context context;
    private final ConfigCallback configCallback;
    private final Handler handler;
    /**
     * Keyed by app id and event type joined with "-"; app "100" with type 101 gives "100-101".
     */
    private final Map<String, DataWarns.DataWarnApi> dataWarns = new ConcurrentHashMap<>();
    /**
     * Apps seen by addApp. Being a set, adding the same app twice keeps one entry; being
     * copy-on-write, it lets collect() iterate while addApp runs.
     */
    private final Set<String> apps = new CopyOnWriteArraySet<>();
    private final TrafficMonitor monitor;
    private volatile boolean enabled;

    public TrafficManager(Context context, ExtraDatabase database, Looper looper, ConfigCallback configCallback) {
        this.context = context;
        this.configCallback = configCallback;
        this.handler = new Handler(looper);
        // Hands the process-wide monitor Executor this database and the same handler the monitors
        // run on.
        Executor.getInstance().bind(database, handler);
        // collect() runs on the handler's looper each time the monitor ticks.
        this.monitor = new TrafficMonitor(handler, INTERVAL, new Runnable() {
            @Override
            public void run() {
                collect();
            }
        });
    }

    public void addApp(String appId) {
        apps.add(appId);
    }

    public TrafficMonitor getCurrent() {
        return monitor;
    }

    public DataWarns.DataWarnApi getReportState(Context context, String appId, int eventType, boolean trigger) {
        // The same app and type give the same key, so each monitor is made once and then reused.
        // The trigger flag plays no part in the lookup.
        String key = appId + "-" + eventType;
        DataWarns.DataWarnApi warn = dataWarns.get(key);
        if (warn == null) {
            warn = DataWarns.create(context, configCallback, appId, eventType, handler);
            dataWarns.put(key, warn);
        }
        return warn;
    }

    public InitTaskBuilder newInitTask(Context context, String appId, String version, boolean spl) {
        return new InitTaskBuilder(context, appId, version, spl);
    }

    /** Collection runs while app "65" may report (its config allows sampling) or in technology test. */
    public void update(boolean technologyTest, ConfigImpl sdkConfig) {
        // Technology test off, with a config that skips reporting, gives off. Technology test on
        // gives on whatever the config says, even when it is null.
        boolean on = technologyTest || (sdkConfig != null && !sdkConfig.shouldSkipReport() && sdkConfig.isSplAllowed());
        // The monitor is touched only on a change, because setEnabled(true) restarts the hourly
        // wait and repeated calls would keep pushing the next collection back.
        if (on != enabled) {
            enabled = on;
            monitor.setEnabled(on);
        }
    }

    private void collect() {
        List<Event> events = new ArrayList<>();
        // Each per-app, per-type monitor adds its collected events to the one list.
        for (Warn warn : dataWarns.values()) {
            events.addAll(warn.collectEvents(false));
        }
        for (String appId : apps) {
            // For each added app, a new InitWarns with an empty version is made only to read that
            // app's collected init events.
            events.addAll(InitWarns.create(context, configCallback, appId, "").collectEvents(false));
        }
        // Nothing is dispatched when no monitor had events.
        if (!events.isEmpty()) {
            // One message of kind 5, under app id "65", carries every collected event to the
            // dispatcher's handler.
            DispatchMessage.obtain(5).setAppId("65").setEvents(events).send(DispatcherHolder.getHandler());
        }
    }

    /** Counts one init of an app (sampled apps only). */
    public final class InitTaskBuilder {
        private final Context context;
        private final String appId;
        private final String version;
        private final boolean spl;

        InitTaskBuilder(Context context, String appId, String version, boolean spl) {
            this.context = context;
            this.appId = appId;
            this.version = version;
            this.spl = spl;
        }

        public Runnable create() {
            return new Runnable() {
                @Override
                public void run() {
                    // With spl false the runnable does nothing, so apps not sampled record no
                    // init.
                    if (spl) {
                        // Counts one success for this app and version, then stores it.
                        InitWarns.create(context, configCallback, appId, version).addSuccess().save();
                    }
                }
            };
        }
    }
}
