/*
 * Cleanup helpers meant for finally blocks, where a thrown error would hide the real result.
 */
package com.vivo.analytics.client;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DbUtils {
    private DbUtils() {
    }

    public static void endTransactionQuietly(SQLiteDatabase db) {
        try {
            // Ending only when a transaction is open avoids an error on a null database or a
            // finished transaction; any Throwable is swallowed.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Throwable ignored) {
        }
    }

    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ignored) {
        }
    }
}
