/*
 * Turns each public call into a DispatchMessage with a numeric kind (4 init, 1 callback, 5 events)
 * and posts it to the shared dispatcher handler, so the caller's thread does no work beyond
 * building the message. The singleton holds no state of its own; the context, app id, callback and
 * events all travel inside the message.
 */
package com.vivo.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.dispatch.DispatchMessage;
import com.vivo.analytics.core.dispatch.DispatcherHolder;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtil;
import com.vivo.analytics.core.settings.SwitchConfig;
import com.vivo.analytics.single.SingleEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry for SDKs that report under their own app id: init, single events (delayed: stored and
 * sent in batches; immediate: sent at once) and result callbacks.
 */
public final class VivoDataReport {
    private static final VivoDataReport INSTANCE = new VivoDataReport();

    private VivoDataReport() {
    }

    public static VivoDataReport getInstance() {
        return INSTANCE;
    }

    /**
     * Inits appId; the app's main app id stays as it is, and appId becomes it only when there is
     * none yet. Callbacks get 100 "init" when done.
     */
    public void initBySDK(Context context, String appId, String version) {
        // Read on the calling thread before posting. A null context gives false, and so does an
        // empty main app id.
        boolean keepMainAppId = context != null
                && !TextUtils.isEmpty(SwitchConfig.getInstance(context).getMainAppId());
        // Posting only queues the work, so init is not done when this returns; the 100 answer to
        // callbacks marks that point.
        DispatchMessage.obtain(4).setContext(context).setAppId(appId).setVersion(version)
                .setKeepMainAppId(keepMainAppId).send(DispatcherHolder.getHandler());
    }

    public void registerCallback(String appId, Callback callback) {
        // Queued like the other calls, so it runs in posting order relative to init and events
        // from the same thread.
        DispatchMessage.obtain(1).setAppId(appId).setCallback(callback).send(DispatcherHolder.getHandler());
    }

    public void onSingleImemediateEventBySDK(String appId, SingleEvent event) {
        onEvent(appId, event, 12);
    }

    public void onSingleDelayEventBySDK(String appId, SingleEvent event) {
        onEvent(appId, event, 11);
    }

    /**
     * Tags the event with its origin type (12 for immediate, 11 for delay) and wraps it in a
     * one-element list. A null event still posts kind 5, with an empty list.
     */
    private void onEvent(String appId, SingleEvent event, int originType) {
        List<Event> events = new ArrayList<>(1);
        if (event != null) {
            EventUtil.setOriginType(event, originType);
            events.add(event);
        }
        DispatchMessage.obtain(5).setAppId(appId).setEvents(events).send(DispatcherHolder.getHandler());
    }
}
