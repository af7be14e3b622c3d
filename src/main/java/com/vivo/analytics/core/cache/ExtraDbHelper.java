/*
 * SQLite helper for a separate database, named through the config callback with the key "extra",
 * that holds one table of warning parameters per app and event. Rows go in from WarnEntity content
 * values, come back as a cursor filtered by event id, and are deleted by event id with an optional
 * app id.
 */
package com.vivo.analytics.core.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.client.DatabaseHelper;
import com.vivo.analytics.core.device.ConfigCallback;
import com.vivo.analytics.core.device.FbeMigrationUtil;

public class ExtraDbHelper extends DatabaseHelper {
    private static final String TAG = "ExtraDBHelper";
    private static final int DB_VERSION = 1;

    public ExtraDbHelper(Context context, ConfigCallback configCallback) {
        this(context, configCallback.getDbName("extra"));
    }

    private ExtraDbHelper(Context context, String name) {
        // The superclass receives the storage context returned by FbeMigrationUtil, not the
        // caller's context.
        super(FbeMigrationUtil.prepareStorageContext(context, name), name, DB_VERSION, false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes this harmless when the table is already present.
        executeSql(db, WarnTableSchema.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i1) {

    }


    public WarnEntity insertWarn(WarnEntity entity) {
        long id = getWritableDatabase().insert(WarnTableColumns.TABLE_NAME, null, entity.toContentValues(null));
        // SQLiteDatabase.insert returns -1 on failure, which maps to null; on success the same
        // object comes back and its id is not updated to the new row id.
        return id < 0 ? null : entity;
    }

    public Cursor queryWarns(String eventId) {
        // Ordering by _id returns rows in insertion order; the caller owns the cursor and must
        // close it.
        return getReadableDatabase().query(WarnTableColumns.TABLE_NAME, null,
                WarnTableColumns.COLUMN_EVENT_ID + "=?", new String[]{eventId}, null, null, WarnTableColumns.COLUMN_ID);
    }

    public Integer deleteWarns(String appId, String eventId) {
        // A null app id deletes the event's rows for every app; the result is the number of rows
        // removed.
        if (appId == null) {
            return getWritableDatabase().delete(WarnTableColumns.TABLE_NAME,
                    WarnTableColumns.COLUMN_EVENT_ID + "=?", new String[]{eventId});
        }
        return getWritableDatabase().delete(WarnTableColumns.TABLE_NAME, WarnTableColumns.COLUMN_APP_ID + "=? AND "
                + WarnTableColumns.COLUMN_EVENT_ID + "=?", new String[]{appId, eventId});
    }

    interface WarnTableColumns{
        final String TABLE_NAME = "warn_params";
        final String COLUMN_ID = "_id";
        final String COLUMN_APP_ID = "app_id";
        final String COLUMN_EVENT_ID = "event_id";
        final String COLUMN_PARAMS = "params";
    }

    interface WarnTableSchema{
        final String  CREATE_TABLE_SQL =
                "CREATE TABLE IF NOT EXISTS " + WarnTableColumns.TABLE_NAME + " ("
                + WarnTableColumns.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + WarnTableColumns.COLUMN_APP_ID + " TEXT, "
                + WarnTableColumns.COLUMN_EVENT_ID + " TEXT, "
                + WarnTableColumns.COLUMN_PARAMS + " TEXT "
                + ")";
    }

}
