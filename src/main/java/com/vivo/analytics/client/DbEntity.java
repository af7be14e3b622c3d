/*
 * Row mapping contract: an entity fills a caller-supplied ContentValues for writes and loads
 * itself from a positioned cursor for reads; a false fromCursor makes the converter skip that row.
 */
package com.vivo.analytics.client;

import android.content.ContentValues;
import android.database.Cursor;

/** A row: written to ContentValues, read back from a cursor's current row. */
public interface DbEntity {
    ContentValues toContentValues(ContentValues values);

    boolean fromCursor(Cursor cursor);

    void setId(int id);

    int getId();
}
