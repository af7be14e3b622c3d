/*
 * Per-app event store contract for one event type: adding events, batching them into segments for
 * upload, releasing or restoring those segments, and lookup, count and delete by id. Every method
 * is keyed by appId, so each app's events stay in their own table.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.core.settings.ConfigImpl;

import java.util.List;

/** The stored events of one event type, per app (EventAdapterImpl). */
public interface EventAdapter {
    int addEvent(String appId, EventEntity entity);

    /** Prepares the app's table and stores its head row; answers the head's id. */
    int prepare(String appId, EventEntity startPoint, ConfigImpl config);

    EventSegment queryEventsToReport(String appId, int size);

    int releaseSegment(String appId, EventSegment segment);

    int restoreSegment(String appId, EventSegment segment);

    List<EventEntity> fetchByIds(String appId, List<EventEntity> entities);

    boolean hasApp(String appId);

    int getLastId(String appId);

    int deleteEvent(String appId, EventEntity entity);

    int deleteByIds(String appId, List<EventEntity> entities);

    int getEventCount(String appId);
}
