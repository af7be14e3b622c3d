/*
 * SQLite helper base for the event databases. It creates the event table schema with a
 * caller-supplied suffix, drops and recreates the tables on downgrade, and can add the marks and
 * pt_v columns to existing event tables. The constructor opens the database through a storage
 * context from FbeMigrationUtil, and the type decides whether onCreate makes a table.
 * upgradeToGdpr relies on columnExists, which reads column names from an empty query.
 */
package com.vivo.analytics.core.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.client.BaseDbHelper;
import com.vivo.analytics.client.DbUtils;
import com.vivo.analytics.core.device.FbeMigrationUtil;
import com.vivo.analytics.core.log.Logger;

import java.util.List;

abstract class EventDBHelper extends BaseDbHelper {
    private static final String TAG = "EventDBHelper";
    private final int type;

    protected EventDBHelper(Context context, int type, String dbName, int version, String description) {
        super(FbeMigrationUtil.prepareStorageContext(context, dbName),
                dbName, version, description, false);
        this.type = type;
    }

    /**
     * The %s is filled with the suffix, giving a table named event plus that suffix; the V2 schema
     * adds marks and pt_v, both defaulting to 0.
     */
    @Override
    public void createTable(SQLiteDatabase db, String suffix) {
        execFormatSql(db, EventTableSql.CREATE_TABLE_SQL_V2, suffix);
    }

    /**
     * Creates the older schema without the marks and pt_v columns.
     */
    protected void createBaseTable(SQLiteDatabase db, String suffix) {
        execFormatSql(db, EventTableSql.CREATE_TABLE_SQL_BASE, suffix);
    }

    /**
     * Type 104 gets no table at creation time.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (type != 104)
            createTable(db, tableSuffix);
    }

    /**
     * Downgrading loses all stored events. It drops every table, or only the event table with the
     * current suffix if that fails, then recreates the table through onCreate.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        boolean flag = dropAllTables(db);
        if (!flag) flag = dropTable(db, EventColumns.TABLE_NAME, tableSuffix);
        if (Logger.DEBUG) Logger.debug(TAG, "onDowngrade() drop success: " + flag);
        onCreate(db);
    }

    /**
     * Runs in one transaction over every table found under the event name. Missing marks and pt_v
     * columns are added with a default of 0, and rows are cleared when ConfigHelper asks for it.
     * Any throwable ends the transaction without marking it successful, so SQLite rolls the
     * changes back and false is returned.
     */
    protected boolean upgradeToGdpr(SQLiteDatabase db) {
        List<String> eventNames = queryTableNames(db, EventColumns.TABLE_NAME);
        try {
            db.beginTransaction();
            for (String appId : eventNames) {
                appId = getTableSuffix(appId);
                String tableName = EventColumns.TABLE_NAME + appId;
                if (!columnExists(db, tableName, EventColumns.MARKS))
                    db.execSQL("ALTER TABLE " + tableName +
                            " ADD COLUMN " + EventColumns.MARKS + " INTEGER DEFAULT 0");
                if (!columnExists(db, tableName, EventColumns.PT_V))
                    db.execSQL("ALTER TABLE " + tableName +
                            " ADD COLUMN " + EventColumns.PT_V + " INTEGER DEFAULT 0");
                if (ConfigHelper.shouldClearEvents())
                    db.delete(tableName, "", null);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Throwable e) {
            if (Logger.DEBUG) Logger.debug(TAG, "upgrade2GDPR() exception!", e);
        } finally {
            DbUtils.endTransactionQuietly(db);
        }
        return false;
    }

    /**
     * LIMIT 0 returns no rows, so only the cursor's column names are read; any error counts as the
     * column being absent.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            exists = (null != cursor && cursor.getColumnIndex(columnName) != -1);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            exists = false;
            if (Logger.DEBUG) Logger.debug(TAG, "checkColumnExist()", e);
        } finally {
            DbUtils.closeQuietly(cursor);
            DbUtils.endTransactionQuietly(db);
        }
        return exists;
    }

    /**
     * Both statements create the table only if it is missing.
     */
    interface EventTableSql {
        String CREATE_TABLE_SQL_BASE = "CREATE TABLE IF NOT EXISTS event%s (  _id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT , data TEXT NOT NULL , parent_id INTEGER DEFAULT -1 , data_type INTEGER DEFAULT 1 , origin_type INTEGER , created_at INTEGER NOT NULL , data_size INTEGER )";
        String CREATE_TABLE_SQL_V2 = "CREATE TABLE IF NOT EXISTS event%s (  _id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT , data TEXT NOT NULL , parent_id INTEGER DEFAULT -1 , data_type INTEGER DEFAULT 1 , origin_type INTEGER , created_at INTEGER NOT NULL , data_size INTEGER , marks INTEGER DEFAULT 0 , pt_v INTEGER DEFAULT 0 )";
    }

    /**
     * Column names used by the schemas above; TABLE_NAME is also the name that upgradeToGdpr
     * searches table names by.
     */
    interface EventColumns {
        String TABLE_NAME = "event";
        String ID = "_id";
        String EVENT_ID = "event_id";
        String DATA = "data";
        String PARENT_ID = "parent_id";
        String DATA_TYPE = "data_type";
        String ORIGIN_TYPE = "origin_type";
        String CREATED_AT = "created_at";
        String DATA_SIZE = "data_size";
        String MARKS = "marks";
        String PT_V = "pt_v";
    }
}
