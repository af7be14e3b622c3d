/*
 * Pooled row object for the event tables that also serves as the per-row result the cursor
 * converter builds. Entities are taken from a shared pool, filled by set or fromCursor, and
 * written through toContentValues; release or recycle returns them to the pool, and reset returns
 * every field to its default.
 */
package com.vivo.analytics.core.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.analytics.client.DbEntity;
import com.vivo.analytics.client.RequestOptions;
import com.vivo.analytics.core.device.ObjectPool;

/**
 * One row of an app's event table: an event's JSON (data type 1) or the head of a run of events
 * (data type 2), whose data is the common part every event under it shares.
 */
public final class EventEntity extends ObjectPool.Poolable<EventEntity> implements DbEntity, RequestOptions {
    private static final ObjectPool<EventEntity> POOL = new ObjectPool<>(8, "EventEntity",
            new ObjectPool.PoolFactory<EventEntity>() {
                @Override
                public EventEntity create() {
                    return new EventEntity();
                }
            });

    /**
     * -1 means not yet stored; insert sets the real row id.
     */
    private int id = -1;
    private String appId;
    private String eventId;
    private String data;
    /**
     * Id of the head row this event belongs to; -1 until set.
     */
    private int parentId = -1;
    /**
     * 1 marks an event and 2 a head row; the stores delete any other value as an unknown type.
     */
    private int dataType = 1;
    private int originType;
    private long createdAt;
    private int dataSize;

    public static EventEntity obtain() {
        return POOL.acquire();
    }

    /**
     * Answers a pooled entity typed as RequestOptions, the type the cursor converter builds.
     */
    public static RequestOptions createRequestOptions() {
        return obtain();
    }

    public static void setPoolSize(int size) {
        POOL.setPoolSize(size);
    }

    public static void clearPool() {
        POOL.clear();
    }

    /**
     * Stamps the time and measures the data at fill time, leaving the id as it was; dataSize
     * counts UTF-16 chars, so data "abc" gives 3 and null gives 0.
     */
    public EventEntity set(String appId, String eventId, String data, int parentId, int dataType, int originType) {
        this.appId = appId;
        this.eventId = eventId;
        this.data = data;
        this.parentId = parentId;
        this.dataType = dataType;
        this.originType = originType;
        this.createdAt = System.currentTimeMillis();
        this.dataSize = data != null ? data.length() : 0;
        return this;
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        values.put(EventDBHelper.EventColumns.EVENT_ID, eventId);
        values.put(EventDBHelper.EventColumns.DATA, data != null ? data : "");
        values.put(EventDBHelper.EventColumns.PARENT_ID, parentId);
        values.put(EventDBHelper.EventColumns.DATA_TYPE, dataType);
        values.put(EventDBHelper.EventColumns.ORIGIN_TYPE, originType);
        values.put(EventDBHelper.EventColumns.CREATED_AT, createdAt);
        values.put(EventDBHelper.EventColumns.DATA_SIZE, dataSize);
        return values;
    }

    @Override
    public boolean fromCursor(Cursor c) {
        id = c.getInt(c.getColumnIndexOrThrow(EventDBHelper.EventColumns.ID));
        eventId = c.getString(c.getColumnIndexOrThrow(EventDBHelper.EventColumns.EVENT_ID));
        data = c.getString(c.getColumnIndexOrThrow(EventDBHelper.EventColumns.DATA));
        parentId = c.getInt(c.getColumnIndexOrThrow(EventDBHelper.EventColumns.PARENT_ID));
        dataType = c.getInt(c.getColumnIndexOrThrow(EventDBHelper.EventColumns.DATA_TYPE));
        originType = c.getInt(c.getColumnIndexOrThrow(EventDBHelper.EventColumns.ORIGIN_TYPE));
        createdAt = c.getLong(c.getColumnIndexOrThrow(EventDBHelper.EventColumns.CREATED_AT));
        dataSize = c.getInt(c.getColumnIndexOrThrow(EventDBHelper.EventColumns.DATA_SIZE));
        return true;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getData() {
        return data;
    }

    public int getParentId() {
        return parentId;
    }

    public int getDataType() {
        return dataType;
    }

    /** 10 for events sent at once (immediate origin), 11 for delayed ones. */
    public int getTransferType() {
        // Any originType other than 11, including the default 0, counts as 10.
        return originType == 11 ? 11 : 10;
    }

    /**
     * release and recycle do the same thing: both hand the entity back to the shared pool.
     */
    public void release() {
        POOL.release(this);
    }

    public void recycle() {
        POOL.release(this);
    }

    @Override
    protected void reset() {
        // Restores the same defaults as the field initializers, so a reused entity starts out like
        // a new one.
        id = -1;
        appId = null;
        eventId = null;
        data = null;
        parentId = -1;
        dataType = 1;
        originType = 0;
        createdAt = 0;
        dataSize = 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by stored id alone, whatever the data or app; an entity with id -1 never
        // compares equal.
        return o instanceof EventEntity && ((EventEntity) o).id == id && id != -1;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes.
        return id;
    }

    @Override
    public String toString() {
        return "{id:" + id + ", eventId:" + eventId + ", parent:" + parentId + ", type:" + dataType + ", data:" + data + "}";
    }
}
