/*
 * Base for the SQLite helpers that back service interfaces, adding an optional logger and a
 * statement runner that never throws.
 */
package com.vivo.analytics.client;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An SQLiteOpenHelper that also serves a database service interface: each method of the
 * interface is run as the helper's public method of the same name and parameters.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
    protected DbConfig config;

    protected DatabaseHelper(Context context, String name, int version, boolean walEnabled) {
        super(context, name, null, version);
        // Set in the constructor, so the choice is made before this helper opens any database.
        setWriteAheadLoggingEnabled(walEnabled);
    }

    public void setConfig(DbConfig config) {
        this.config = config;
    }

    /**
     * Runs one statement and swallows any failure, reporting it to the config when one is set and
     * dropping it otherwise, so callers cannot see from here whether the statement ran.
     */
    protected void executeSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Throwable t) {
            if (config != null) {
                config.error("DatabaseHelper", "executeSql: " + sql, t);
            }
        }
    }
}
