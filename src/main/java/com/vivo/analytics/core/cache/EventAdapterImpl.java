/*
 * Keeps per-app bookkeeping of event counts and upload segments on top of an EventStore chosen by
 * event type. prepare must run first for an appId: it trims the stored events, sets the cached
 * count, inserts the start point and creates the segment queue that queryEventsToReport,
 * releaseSegment and restoreSegment all read. queryEventsToReport hands out segments and lowers
 * the count, restoreSegment puts a segment back at the front and raises the count again, and
 * releaseSegment deletes the rows of a valid handed-out segment. addEvent, fetchByIds, deleteEvent
 * and deleteByIds adjust the cached count by what the store reports.
 */
package com.vivo.analytics.core.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.client.DatabaseProxyFactory;
import com.vivo.analytics.client.RequestOptions;
import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.device.ConfigCallback;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.settings.ConfigImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-appId bookkeeping over one EventStore. It holds a cached event count, the id returned by
 * prepare, a flag read by loadSegment, and a queue of segments for each app.
 */
public final class EventAdapterImpl implements EventAdapter {
    private static final String TAG = "EventAdapterImpl";
    private final Context context;
    private final EventStore store;
    /**
     * Used only in prepare's debug log; the store itself is chosen from the constructor argument.
     */
    private final int eventType;

    /**
     * Every map is keyed by appId. lastIds also marks which apps have been prepared. Methods
     * calling segments.get(appId) need prepare to have run for that appId first.
     */
    private Map<String, Integer> lastIds = new HashMap<>(8);
    private Map<String, Integer> eventCounts = new HashMap<>(8);
    private Map<String, Boolean> flags = new HashMap<>(8);
    private Map<String, DualEndQueue> segments = new HashMap<>(8);


    /**
     * The store is built once here from the factory's database name, and the builder returns new
     * request options from EventEntity on each build call.
     */
    public EventAdapterImpl(Context context, ConfigStore configStore, int type) {
        this.context = context;
        this.eventType = type;
        DatabaseProxyFactory factory = configStore.getDatabaseProxyFactory();
        String dbName = factory.getDbName();
        store = createStore(factory, configStore.getEnvInfo(), type, dbName,
                new RequestOptions.RequestOptionsBuilder() {
                    @Override
                    public RequestOptions build() {
                        return EventEntity.createRequestOptions();
                    }
                });
    }

    /**
     * Maps types 101 to 104 onto the four EventHelpers database classes and wraps the helper in an
     * EventStore service; any other type yields a null store.
     */
    private EventStore createStore(DatabaseProxyFactory factory, ConfigCallback callback, int type, String dbName, RequestOptions.RequestOptionsBuilder rob) {
        EventDBHelper eventDBHelper;
        switch (type) {
            case 101:
                eventDBHelper = new EventHelpers.DefaultEventDb(context, dbName, callback);
                break;
            case 102:
                eventDBHelper = new EventHelpers.ReportEventDb(context, dbName, callback);
                break;
            case 103:
                eventDBHelper = new EventHelpers.ListEventDb(context, dbName, callback);
                break;
            case 104:
                eventDBHelper = new EventHelpers.WebEventDb(context, dbName, callback);
                break;
            default:
                eventDBHelper = null;
        }
        if (null == eventDBHelper) {
            return null;
        }
        return factory.createServiceWithInstance(EventStore.class, eventDBHelper, rob);
    }

    /**
     * Returns the new cached count after a successful insert, so 7 becomes 8, and the unchanged
     * count when the store returns no entity.
     */
    @Override
    public int addEvent(String appId, EventEntity entity) {
        EventEntity stored = store.insert(appId, entity).get();
        if (null != stored) {
            return increaseCount(appId, 1);
        }
        return getEventCount(appId);
    }

    /**
     * Runs the cleanup steps in a fixed order. The overflow check counts rows before any other
     * delete. The cached count is set before the start point is inserted, so the start point is
     * not added to it. Returns the start point's new id, or -1 if the insert returned nothing.
     */
    @Override
    public int prepare(String appId, EventEntity startPoint, ConfigImpl config) {
        store.prepareTable(appId).get();

        final int before = store.queryTotalCount(appId).get();
        int deleted = 0;
        int maxSize = config.getMaxSize();
        // A row count at or above a positive limit wipes the app's events, for example 1000 rows
        // with maxSize 1000; a maxSize of 0 or below skips the check.
        if (maxSize > 0 && before >= maxSize)
            deleted = store.deleteAll(appId).get();
        if (Logger.DEBUG)
            Logger.debug(TAG, "deleteAllWhenOverflow() delete count: " + deleted + ", call count: " + before + ", maxSize: " + maxSize);
        // Events created before now minus the expiration span are removed.
        long overdue = System.currentTimeMillis() - config.getDataExpiration();
        int count = store.deleteOverdueEvents(appId, overdue).get();
        if (Logger.DEBUG) Logger.debug(TAG, "deleteOverdueEvents() count: " + count);
        count = store.deleteUnknownType(appId).get();
        if (Logger.DEBUG) Logger.debug(TAG, "deleteUnknownType() count: " + count);
        EventEntity entity = store.queryFirstEvent(appId).get();
        if (null != entity) {
            // Only the first remaining event is checked, and it is removed when its data type is
            // 2.
            if (entity.getDataType() == 2) {
                count = store.deleteById(appId, entity.getId()).get();
                if (Logger.DEBUG) Logger.debug(TAG, "deleteById() count: " + count);
            }
        }
        // A forbid setting clears the table after the other cleanups, so the count read next
        // reflects the emptied table.
        if (config.isForbid()) {
            count = store.deleteAll(appId).get();
            if (Logger.DEBUG) Logger.debug(TAG, "deleteAll() of appId: " + appId + ", count: " + count);
        }
        int totalCount = store.queryEventCount(appId).get();
        setCount(appId, totalCount);
        entity = store.insert(appId, startPoint).get();
        int nextId = null == entity ? -1 : entity.getId();

        entity = store.queryLastEvent(appId).get();
        // Read after the start point insert, so the last event may be that start point;
        // loadSegment uses this flag to choose its first query.
        boolean flag = null != entity && entity.getDataType() != 2 && TextUtils.isEmpty(entity.getEventId());
        flags.put(appId, flag);

        // Any segments queued by an earlier prepare for this app are discarded.
        segments.put(appId, new DualEndQueue());

        // Storing lastId last makes hasApp true only after the queue and flag exist.
        lastIds.put(appId, nextId);

        if (Logger.DEBUG)
            Logger.debug(TAG, "event adapter prepare() of appId: " + appId + ", eventType: " + eventType);
        startPoint.recycle();
        return nextId;
    }

    /**
     * Prefers a segment restored at the descending end and reloads its rows through queryRange. If
     * there is none, or it reloads empty, it loads the next segment after the one at the ascending
     * end. A segment with events is queued at the ascending end and its count subtracted, so 40
     * cached and a 15-event segment leave 25. The queue is read without a check, so prepare must
     * have run for the appId.
     */
    @Override
    public EventSegment queryEventsToReport(String appId, int size) {
        EventSegment segment = segments.get(appId).pollDescending();
        if (null != segment) {
            segment = queryRange(appId, segment);
            if (Logger.DEBUG) Logger.debug(TAG, "queryEventsToReport() from cache, result: " + segment);
        }
        if (null == segment) {
            EventSegment top = segments.get(appId).peekAscending();
            segment = loadSegment(appId, top, size, 0);
        }
        if (null != segment && segment.hasEvents()) {
            boolean result = segments.get(appId).addAscending(segment);
            if (Logger.DEBUG) Logger.debug(TAG, "addToUploadingSegments() result: " + result);
            if (result) increaseCount(appId, -segment.count);
        }
        return segment;
    }

    /**
     * Deletes the rows between start and end ids in either order, removes the segment from the
     * queue and clears it. Returns the rows deleted, or 0 for a null or invalid segment. The
     * cached count is left alone because queryEventsToReport already subtracted segment.count.
     */
    @Override
    public int releaseSegment(String appId, EventSegment segment) {
        int count = 0;
        if (null != segment) {
            if (segment.isValid()) {
                count = store.deleteByRange(appId, Math.min(segment.startId, segment.endId),
                        Math.max(segment.startId, segment.endId)).get();
                if (Logger.DEBUG) Logger.debug(TAG, "deleteByRange() count: " + count);
            }
            boolean result = segments.get(appId).remove(segment);
            if (Logger.DEBUG) Logger.debug(TAG, "removeUploadingSegment() result: " + result);
            // For a complete segment, the head row is deleted only when no queued segment still
            // holds the same head.
            if (segment.complete) {
                boolean exist = segments.get(appId).containsKey(segment.head);
                if (!exist) {
                    int deleted = store.deleteById(appId, segment.head.getId()).get();
                    if (Logger.DEBUG) Logger.debug(TAG, "deleteById() count: " + deleted);
                }
            }
            segment.clear();
        }
        return count;
    }

    /**
     * Returns segment.count and adds it back to the cached count, even when the segment was no
     * longer queued. A queued segment moves to the descending end, so the next queryEventsToReport
     * reloads it first.
     */
    @Override
    public int restoreSegment(String appId, EventSegment segment) {
        int result = 0;
        if (null != segment && segment.isValid()) {
            result = segment.count;
            boolean isInUploading = segments.get(appId).remove(segment);
            if (Logger.DEBUG) Logger.debug(TAG, "removeUploadingSegment() result: " + isInUploading);
            if (isInUploading) {
                isInUploading = segments.get(appId).addDescending(segment);
                if (Logger.DEBUG) Logger.debug(TAG, "addToCacheSegments() result: " + isInUploading);
            }
            increaseCount(appId, result);
        }
        return result;
    }

    /**
     * Inserts the given entities through insertAll and raises the cached count by the size of the
     * returned list; a null result leaves the count unchanged.
     */
    @Override
    public List<EventEntity> fetchByIds(String appId, List<EventEntity> arrayList) {
        List<EventEntity> result = store.insertAll(appId, arrayList).get();
        if (null != result) {
            increaseCount(appId, result.size());
        }
        return result;
    }


    /**
     * Returns null when the segment is invalid or the range holds no rows, which sends
     * queryEventsToReport on to loadSegment. For ids 10 to 30 the query covers 9 to 31, is limited
     * to segment.count rows, and keeps the original head and complete flag.
     */
    private EventSegment queryRange(String appId, EventSegment segment) {
        EventSegment result = null;
        if (null != segment && segment.isValid()) {
            int min = Math.max(-1, segment.startId - 1);
            int max = Math.min(segment.endId + 1, Integer.MAX_VALUE);
            // reload the segment with its id range widened by one on each side
            List<EventEntity> additional = store.queryBetween(appId, min, max, segment.count).get();
            if (additional.size() > 0) {
                result = EventSegment.create(segment.head, additional, segment.complete);
            }
        }
        return result;
    }

    @Override
    public boolean hasApp(String appId) {
        // An app is present only once prepare has stored its lastId.
        return lastIds.containsKey(appId);
    }

    /**
     * Returns -1 for an app that was never prepared, and also when prepare's start point insert
     * returned nothing.
     */
    @Override
    public int getLastId(String appId) {
        int result = -1;
        if (hasApp(appId)) {
            result = lastIds.get(appId);
        }
        return result;
    }

    /**
     * Lowers the cached count only by the rows the store reports as deleted.
     */
    @Override
    public int deleteEvent(String appId, EventEntity entity) {
        int count = store.delete(appId, entity).get();
        if (count > 0) {
            increaseCount(appId, -count);
        }
        return count;
    }

    @Override
    public int deleteByIds(String appId, List<EventEntity> list) {
        int count = store.deleteEvents(appId, list).get();
        if (count > 0) {
            increaseCount(appId, -count);
        }
        return count;
    }

    /**
     * Builds the next segment after top, asking queryNext for two candidate heads. With the flag
     * from prepare set, rows up to the first head are tried first. With two heads, the rows are
     * the first head's children or run up to the second head. With one head, they run to the end
     * of the table. Returns null when no rows are found.
     */
    private EventSegment loadSegment(String appId, EventSegment top, int size, int retry) {
        final boolean containsKey = flags.containsKey(appId);
        Boolean flag = containsKey ? flags.get(appId) : null;
        boolean boolFlag = null != flag ? flag.booleanValue() : false;
        // A complete top with end id 30 searches from 30; an incomplete top searches from its
        // head's id; no top searches from -1.
        int topId = null != top ? (top.complete ? top.endId : (top.head != null ? top.head.getId() : -1)) : -1;
        int downId = null != top ? top.endId : -1;
        List<EventEntity> entities = store.queryNext(appId, topId, 2).get();
        if (entities.size() <= 0) return null;

        EventSegment result = null;
        if (entities.size() > 0 && boolFlag) {
            EventEntity top1 = entities.get(0);
            int topId1 = top1.getId();
            // The lower bound falls back to -1 when downId is not below the first head's id.
            List<EventEntity> value = store.queryBetween(appId, downId < topId1 ? downId : -1, topId1, size).get();
            if (value.size() > 0) {
                result = EventSegment.create(top1, value, false);
                return result;
            }
        }

        if (entities.size() > 1) {
            EventEntity top1 = entities.get(0);
            EventEntity top2 = entities.get(1);
            // For size 50 this asks for 51 rows; a negative size is passed through unchanged.
            int querySize = size >= 0 ? size + 1 : size; // ask for one more to check if more values are left
            // A head with an event id collects its children; a head without one collects rows from
            // its id, or from downId if that is larger, up to the second head.
            List<EventEntity> found;
            if (!TextUtils.isEmpty(top1.getEventId()))
                found = store.queryChildren(appId, top1.getId(), downId, querySize).get();
            else {
                int id = top1.getId();
                found = store.queryBetween(appId, Math.max(id, downId), top2.getId(), querySize).get();
            }

            boolean hasLeft = false;
            // After five retries, an empty result still produces a segment. It has no events, so
            // queryEventsToReport does not queue it.
            if (found.size() <= 0 && retry < 5) {
                // nothing found for this head: drop it and retry, at most five times
                int count = store.deleteById(appId, top1.getId()).get();
                if (Logger.DEBUG) Logger.debug(TAG, "deleteById() count: " + count);
                // The retry keeps the same top, so once the empty head is deleted, queryNext moves
                // on to the heads after it.
                return loadSegment(appId, top, size, retry + 1);
            } else if (querySize != size && found.size() > size) {
                found.remove(found.size() - 1); // if more values, remove the last one for next
                hasLeft = false;
            } else {
                hasLeft = true;
            }
            result = EventSegment.create(top1, found, hasLeft);
            return result;
        }

        // With a single head there is no size-plus-one check, and any result gets false as its
        // complete value.
        if (entities.size() > 0) {
            EventEntity top1 = entities.get(0);
            List<EventEntity> found;
            if (!TextUtils.isEmpty(top1.getEventId()))
                found = store.queryChildren(appId, top1.getId(), downId, size).get();
            else {
                int id = top1.getId();
                found = store.queryBetween(appId, Math.max(id, downId), Integer.MAX_VALUE, size).get();
            }
            if (found.size() > 0) {
                result = EventSegment.create(top1, found, false);
                return result;
            }
        }
        return null;
    }

    /**
     * A missing appId starts from 0; a cached 10 with value -3 stores and returns 7.
     */
    private int increaseCount(String appId, int value) {
        int count = 0;
        if (eventCounts.containsKey(appId))
            count = eventCounts.get(appId);
        count += value;
        eventCounts.put(appId, Integer.valueOf(count));
        return count;
    }

    private void setCount(String appId, int value) {
        eventCounts.put(appId, Integer.valueOf(value));
    }


    /**
     * Returns 0 for an app with no cached count.
     */
    @Override
    public int getEventCount(String appId) {
        int result = 0;
        if (eventCounts.containsKey(appId))
            result = eventCounts.get(appId);
        return result;
    }


}
