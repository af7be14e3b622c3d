/*
 * Pooled row object for the warn_params table: instances come from a shared pool through obtain,
 * are filled by setters or from a cursor row, become content values for insert, and go back
 * through recycle.
 */
package com.vivo.analytics.core.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.analytics.client.DbEntity;
import com.vivo.analytics.client.RequestOptions;
import com.vivo.analytics.core.device.ObjectPool;

public class WarnEntity extends ObjectPool.Poolable<WarnEntity> implements DbEntity, RequestOptions, ExtraDbHelper.WarnTableColumns {
	/**
	 * One pool for the whole class; setPoolSize and clearPool act on it, and the factory builds
	 * blank instances for it.
	 */
	private static final ObjectPool<WarnEntity> POOL = new ObjectPool<>(4, "WarnEntity", new ObjectPool.PoolFactory<WarnEntity>() {
        public WarnEntity create() {
            return new WarnEntity();
        }
    });
	private int rowId;
	private String appId;
	private String eventId;
	private String warnParams;
	
	public WarnEntity() {
	}
	
	public static WarnEntity obtain() {
        return POOL.acquire();
    }
	
	public static void setPoolSize(int size) {
        POOL.setPoolSize(size);
    }

    public static void clearPool() {
        POOL.clear();
    }

	@Override
	public ContentValues toContentValues(ContentValues values) {
		if(values == null) {
            values = new ContentValues();
        }

        // _id is left out so that SQLite assigns it through AUTOINCREMENT; a ContentValues that is
        // passed in is filled and returned rather than copied.
        values.put("app_id", getAppId());
        values.put("event_id", getEventId());
        values.put("params", getWarnParams());
        return values;
	}
	
	public void setAppId(String appId) {
        this.appId = appId;
    }
	
	@Override
	public boolean fromCursor(Cursor cursor) {
		// Reads the row the cursor is currently on, and positioning the cursor is the caller's
		// job; a null or closed cursor returns false and leaves the fields untouched.
		if (cursor == null || cursor.isClosed()) {
            return false;
		}
		
		setId(cursor.getInt(cursor.getColumnIndex("_id")));
        setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
        setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
        setWarnParams(cursor.getString(cursor.getColumnIndex("params")));
        return true;
	}
	
	public void recycle() {
	      // After this the caller must stop using the object, because the pool can hand it to a
	      // later obtain.
	      POOL.release(this);
	}
	
	@Override
	public void setId(int id) {
		this.rowId = id;
	}
	
	public void setEventId(String eventId){
		this.eventId = eventId;
	}
	
	public void setWarnParams(String warnParams){
		this.warnParams = warnParams;
	}
	
	@Override
	public int getId() {
		return rowId;
	}
	
	public String getAppId() {
        return appId;
    }
	
	public String getEventId(){
		return eventId;
	}
	
	public String getWarnParams(){
		return warnParams;
	}
	
	@Override
    protected void reset() {
        // -1 marks no row id, so a pooled object carries nothing from its previous use.
        rowId = -1;
        appId = null;
        eventId = null;
        warnParams = null;
    }
	
	@Override
	public String toString() {
		return "WarnEntity:[id:" + rowId + "][appId:" + appId + "][eventId:" + eventId + "][warnParams:" + warnParams + "]";
	}
}
