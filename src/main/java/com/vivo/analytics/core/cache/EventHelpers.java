/*
 * SQLite stores for the event tables, one database per event type, each named by adding a suffix
 * to the caller's base name. StoreDb supplies the helper methods a service interface calls by
 * name: inserts, counts, deletes and cursor queries on one app's table. Head rows (data type 2)
 * start a run, and ordinary events point to their head through parent id. Every event query leaves
 * heads out through the EVENTS filter. Cursor queries are returned open, for the converter to read
 * and close.
 */
package com.vivo.analytics.core.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.client.BaseDbHelper;
import com.vivo.analytics.client.DbUtils;
import com.vivo.analytics.core.device.ConfigCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The event databases, one per event type (101 trace, 102 single, 103 monitor, 104 the SDK's
 * own), each serving EventStore.
 */
final class EventHelpers {
    /**
     * The same schema version is used for all four stores.
     */
    private static final int DB_VERSION = 2;

    private EventHelpers() {
    }

    static final class DefaultEventDb extends StoreDb {
        DefaultEventDb(Context context, String dbName, ConfigCallback callback) {
            // Example: base name "ev" opens "ev-trace" as type 101.
            super(context, 101, dbName + "-trace", "trace events");
        }
    }

    static final class ReportEventDb extends StoreDb {
        ReportEventDb(Context context, String dbName, ConfigCallback callback) {
            // Type 102 with the "-single" suffix.
            super(context, 102, dbName + "-single", "single events");
        }
    }

    static final class ListEventDb extends StoreDb {
        ListEventDb(Context context, String dbName, ConfigCallback callback) {
            // Type 103 with the "-monitor" suffix.
            super(context, 103, dbName + "-monitor", "monitor events");
        }
    }

    static final class WebEventDb extends StoreDb {
        WebEventDb(Context context, String dbName, ConfigCallback callback) {
            // Type 104 with the "-sdk" suffix.
            super(context, 104, dbName + "-sdk", "sdk events");
        }
    }

    /** The EventStore methods over SQLite; entity queries answer a Cursor. */
    abstract static class StoreDb extends EventDBHelper {
        /**
         * Matches every row that is not a head, so counts and event queries leave heads out; rows
         * of an unknown type still match.
         */
        private static final String EVENTS = EventColumns.DATA_TYPE + "!=2";

        StoreDb(Context context, int type, String dbName, String description) {
            super(context, type, dbName, DB_VERSION, description);
        }

        /**
         * One table per app: the shared table name plus the app's suffix.
         */
        private static String table(String appId) {
            return EventColumns.TABLE_NAME + BaseDbHelper.suffixOf(appId);
        }

        /**
         * Answers true whenever createTable returns; a thrown error instead reaches ServiceCall,
         * which logs it and gives null.
         */
        public Boolean prepareTable(String appId) {
            createTable(getWritableDatabase(), BaseDbHelper.suffixOf(appId));
            return true;
        }

        public EventEntity insert(String appId, EventEntity entity) {
            // Null is answered when insert reports -1; otherwise the same entity comes back with
            // its new row id and app set, and the id is cast on the assumption that it fits in an
            // int.
            long id = getWritableDatabase().insert(table(appId), null, entity.toContentValues(new ContentValues()));
            if (id < 0) {
                return null;
            }
            entity.setId((int) id);
            entity.setAppId(appId);
            return entity;
        }

        /** Inserts all in one transaction; answers the entities stored. */
        public List<EventEntity> insertAll(String appId, List<EventEntity> entities) {
            // insert calls getWritableDatabase again, and SQLiteOpenHelper hands back the same
            // open database, so every insert joins this transaction.
            SQLiteDatabase db = getWritableDatabase();
            List<EventEntity> stored = new ArrayList<>(entities.size());
            db.beginTransaction();
            try {
                for (EventEntity entity : entities) {
                    if (insert(appId, entity) != null) {
                        stored.add(entity);
                    }
                }
                // Marked successful even when some inserts returned null, so the stored rows are
                // kept and the returned list shows which ones made it.
                db.setTransactionSuccessful();
            } finally {
                // Commits when the transaction was marked; an exception that skipped the mark
                // rolls it back.
                DbUtils.endTransactionQuietly(db);
            }
            return stored;
        }

        private int count(String appId, String where) {
            // COUNT(*) always yields one row, so the 0 fallback only covers an empty cursor; where
            // is pasted into the SQL as is, so callers pass fixed clauses such as EVENTS.
            Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table(appId)
                    + (where != null ? " WHERE " + where : ""), null);
            try {
                return c.moveToFirst() ? c.getInt(0) : 0;
            } finally {
                DbUtils.closeQuietly(c);
            }
        }

        /**
         * Counts heads too: one head with three events gives 4 here and 3 from queryEventCount.
         */
        public Integer queryTotalCount(String appId) {
            return count(appId, null);
        }

        public Integer queryEventCount(String appId) {
            return count(appId, EVENTS);
        }

        public Integer deleteAll(String appId) {
            return getWritableDatabase().delete(table(appId), null, null);
        }

        /**
         * Removes rows whose data type is neither 1 nor 2.
         */
        public Integer deleteUnknownType(String appId) {
            return getWritableDatabase().delete(table(appId), EventColumns.DATA_TYPE + " NOT IN (1,2)", null);
        }

        public Integer deleteOverdueEvents(String appId, long createdBefore) {
            // createdBefore is epoch millis, compared with the created_at value that set stamped;
            // a row exactly at the bound is kept.
            return getWritableDatabase().delete(table(appId), EventColumns.CREATED_AT + "<?",
                    new String[]{String.valueOf(createdBefore)});
        }

        /**
         * Returns all columns with no grouping; a negative limit means no LIMIT clause.
         */
        private Cursor query(String appId, String where, String[] args, String order, int limit) {
            return getReadableDatabase().query(table(appId), null, where, args, null, null, order,
                    limit >= 0 ? String.valueOf(limit) : null);
        }

        /**
         * Lowest id of any row, head or event.
         */
        public Cursor queryFirstEvent(String appId) {
            return query(appId, null, null, EventColumns.ID + " ASC", 1);
        }

        /**
         * Highest id of any row, head or event.
         */
        public Cursor queryLastEvent(String appId) {
            return query(appId, null, null, EventColumns.ID + " DESC", 1);
        }

        public Integer deleteById(String appId, int id) {
            // Answers the number of rows removed, 0 or 1 for a given id.
            return getWritableDatabase().delete(table(appId), EventColumns.ID + "=?", new String[]{String.valueOf(id)});
        }

        public Integer deleteByRange(String appId, int from, int to) {
            // Inclusive at both ends and leaves heads alone: deleting 5..9 where 7 is a head
            // removes 5, 6, 8 and 9.
            return getWritableDatabase().delete(table(appId), EventColumns.ID + ">=? AND " + EventColumns.ID
                    + "<=? AND " + EVENTS, new String[]{String.valueOf(from), String.valueOf(to)});
        }

        public Integer delete(String appId, EventEntity entity) {
            return deleteById(appId, entity.getId());
        }

        /**
         * deleteById reuses this database, so all deletes share one transaction; the total adds up
         * the rows actually removed, and ids with no row add 0.
         */
        public Integer deleteEvents(String appId, List<EventEntity> entities) {
            SQLiteDatabase db = getWritableDatabase();
            int count = 0;
            db.beginTransaction();
            try {
                for (EventEntity entity : entities) {
                    count += deleteById(appId, entity.getId());
                }
                db.setTransactionSuccessful();
            } finally {
                DbUtils.endTransactionQuietly(db);
            }
            return count;
        }

        /**
         * Exclusive bounds: low 4 and high 9 return events 5 to 8, lowest id first, with heads
         * skipped.
         */
        public Cursor queryBetween(String appId, int low, int high, int limit) {
            return query(appId, EventColumns.ID + ">? AND " + EventColumns.ID + "<? AND " + EVENTS,
                    new String[]{String.valueOf(low), String.valueOf(high)}, EventColumns.ID + " ASC", limit);
        }

        /**
         * Finds only heads with an id above afterId, lowest first: the next runs to read.
         */
        public Cursor queryNext(String appId, int afterId, int limit) {
            return query(appId, EventColumns.ID + ">? AND " + EventColumns.DATA_TYPE + "=2",
                    new String[]{String.valueOf(afterId)}, EventColumns.ID + " ASC", limit);
        }

        /**
         * Events of one head with an id above downId, so reading resumes after the last id read;
         * e.g. parent 3, downId 10, limit 50 gives up to 50 of head 3's events from id 11 on.
         */
        public Cursor queryChildren(String appId, int parent, int downId, int limit) {
            return query(appId, EventColumns.PARENT_ID + "=? AND " + EventColumns.ID + ">? AND " + EVENTS,
                    new String[]{String.valueOf(parent), String.valueOf(downId)}, EventColumns.ID + " ASC", limit);
        }
    }
}
