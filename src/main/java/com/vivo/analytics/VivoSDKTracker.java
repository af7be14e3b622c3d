/*
 * Static wrappers that only post DispatchMessages (3 for config, 6 for report) to the shared
 * dispatcher handler and return at once, with no state kept here.
 */
package com.vivo.analytics;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.dispatch.DispatchMessage;
import com.vivo.analytics.core.dispatch.DispatcherHolder;

/**
 * Static entry for SDK users: per-app config and manual report. Work runs on the dispatcher
 * thread in the order it is posted.
 */
public final class VivoSDKTracker {

    private VivoSDKTracker() {
    }

    /** Sets the config of appId; before init it is kept and applied when appId is initialized. */
    public static void setConfig(String appId, Config config) {
        DispatchMessage.obtain(3).setAppId(appId).setConfig(config).send(DispatcherHolder.getHandler());
    }

    /** Uploads the stored events of every event type of appId now. */
    public static void manualReport(String appId) {
        // Returns as soon as the message is posted; the upload itself runs later on the dispatcher
        // thread.
        DispatchMessage.obtain(6).setAppId(appId).setEventType(-1).send(DispatcherHolder.getHandler());
    }
}
