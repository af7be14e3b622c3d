/*
 * Base for SQLite helpers that keep one table per app, named by a fixed prefix plus a suffix made
 * from the app id. Subclasses create tables through createTable and execFormatSql, which fills the
 * suffix into a %s format. The other helpers list, split and drop tables by name. onUpgrade does
 * nothing, so a version change leaves the old tables as they are.
 */
package com.vivo.analytics.client;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper with one table per app: names are a prefix and a suffix made from the app id.
 */
public abstract class BaseDbHelper extends DatabaseHelper {
    protected String tableSuffix = "";
    private final String description;

    protected BaseDbHelper(Context context, String name, int version, String description, boolean walEnabled) {
        super(context, name, version, walEnabled);
        this.description = description;
    }

    public abstract void createTable(SQLiteDatabase db, String suffix);

    protected void execFormatSql(SQLiteDatabase db, String format, String suffix) {
        // format must hold exactly one %s, for example "CREATE TABLE event%s" with suffix "153"
        // gives "CREATE TABLE event153".
        executeSql(db, String.format(format, suffix));
    }

    /** Drops every table but SQLite's own; true when all went. */
    protected boolean dropAllTables(SQLiteDatabase db) {
        try {
            // An empty prefix matches every name; queryTableNames already leaves out the sqlite_
            // tables and android_metadata, so Android's locale table survives.
            for (String name : queryTableNames(db, "")) {
                db.execSQL("DROP TABLE IF EXISTS " + name);
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    protected boolean dropTable(SQLiteDatabase db, String name, String suffix) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + name + suffix);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    protected List<String> queryTableNames(SQLiteDatabase db, String prefix) {
        List<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The prefix is bound as an argument with % appended, so _ inside a prefix matches any
            // single character, and SQLite's LIKE ignores ASCII case.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE ?",
                    new String[]{prefix + "%"});
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (!name.startsWith("sqlite_") && !"android_metadata".equals(name)) {
                    names.add(name);
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even when the query throws.
            DbUtils.closeQuietly(cursor);
        }
        return names;
    }

    /** The part of a table name after its prefix, e.g. "event153" gives "153". */
    protected String getTableSuffix(String tableName) {
        int i = 0;
        // Skips leading characters up to the first digit or underscore: "event_a" gives "_a", and
        // a name with neither gives an empty string.
        while (i < tableName.length() && !Character.isDigit(tableName.charAt(i)) && tableName.charAt(i) != '_') {
            i++;
        }
        return tableName.substring(i);
    }

    /** The suffix for an app id: its letters and digits. */
    public static String suffixOf(String appId) {
        // Every character outside A-Z, a-z, 0-9 and _ becomes _, so "a.b-1" gives "a_b_1"; null
        // gives an empty string.
        return appId == null ? "" : appId.replaceAll("[^A-Za-z0-9_]", "_");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public String toString() {
        return description;
    }
}
