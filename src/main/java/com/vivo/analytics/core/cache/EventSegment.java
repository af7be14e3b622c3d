/*
 * Pooled batch of events read for one upload, holding the head, the events and status flags.
 * create fills it from a head and a list, deriving the count, id bounds, meta and a tag; clear
 * hands it back to the pool, and reset empties every field.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.core.device.ObjectPool;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of stored events under one head row, as queried for one upload: ids startId..endId.
 * Ordered by startId.
 */
public final class EventSegment extends ObjectPool.Poolable<EventSegment> implements Comparable<EventSegment> {
    private static final ObjectPool<EventSegment> POOL = new ObjectPool<>(2, "EventSegment",
            new ObjectPool.PoolFactory<EventSegment>() {
                @Override
                public EventSegment create() {
                    return new EventSegment();
                }
            });

    public EventEntity head;
    public int startId = -1;
    public int endId = -1;
    public int count;
    /** True when the head has no more events after this run. */
    public boolean complete;
    public final List<EventEntity> events = new ArrayList<>();
    /** The head's data: the common JSON of its events. */
    public String meta;
    /** Tag for the upload request of this segment. */
    public Object tag;
    private boolean success;

    public static EventSegment create(EventEntity head, List<EventEntity> entities, boolean complete) {
        // Entities are added into this segment's own list, so the caller's list is not kept; the
        // entities themselves are shared, not copied.
        EventSegment segment = POOL.acquire();
        segment.head = head;
        segment.events.addAll(entities);
        segment.count = entities.size();
        segment.complete = complete;
        segment.meta = head != null ? head.getData() : null;
        // An empty list leaves both ids at -1, so isValid reports false.
        if (!entities.isEmpty()) {
            // Bounds are taken by list position, which gives the lowest and highest ids only when
            // the list is in ascending id order, as the store queries return it.
            segment.startId = entities.get(0).getId();
            segment.endId = entities.get(entities.size() - 1).getId();
        }
        // Example: head 3 with events 4..9 gives the tag "3-4-9"; no head gives a null tag.
        segment.tag = head != null ? head.getId() + "-" + segment.startId + "-" + segment.endId : null;
        return segment;
    }

    public static void setPoolSize(int size) {
        POOL.setPoolSize(size);
    }

    public static void clearPool() {
        POOL.clear();
    }

    public boolean hasEvents() {
        return !events.isEmpty();
    }

    public boolean isValid() {
        // Needs both ids set and at least one event.
        return startId >= 0 && endId >= 0 && count > 0;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void clear() {
        // reset clears the events list, but the entities in it are not released here.
        POOL.release(this);
    }

    @Override
    protected void reset() {
        head = null;
        startId = -1;
        endId = -1;
        count = 0;
        complete = false;
        events.clear();
        meta = null;
        tag = null;
        success = false;
    }

    @Override
    public int compareTo(EventSegment o) {
        // Integer.compare cannot overflow; two segments with the same startId, e.g. two empty ones
        // at -1, compare equal.
        return Integer.compare(startId, o.startId);
    }

    @Override
    public String toString() {
        return "{head:" + (head != null ? head.getId() : -1) + ", " + startId + ".." + endId + ", count:" + count + "}";
    }
}
