/*
 * A single shared store for monitor states, which bind connects to a database and to the handler
 * of the thread that writes it. save posts its writes to that handler and returns whether the post
 * was accepted. collect reads, and optionally deletes, synchronously on the caller's thread. Both
 * methods copy the volatile database into a local, so one call works with one database even if
 * bind runs meanwhile.
 */
package com.vivo.analytics.core.monitor;

import android.os.Handler;

import com.vivo.analytics.core.cache.ExtraDatabase;
import com.vivo.analytics.core.cache.WarnEntity;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the monitors' saved states in the warn_params table, on the extra thread. Until
 * TrafficManager binds the database, nothing is kept.
 */
public final class Executor {
    private static final Executor INSTANCE = new Executor();
    private volatile ExtraDatabase database;
    private volatile Handler handler;

    public static Executor getInstance() {
        return INSTANCE;
    }

    public void bind(ExtraDatabase database, Handler handler) {
        this.database = database;
        this.handler = handler;
    }

    /** Stores the state; replace drops the earlier rows of the same app and event first. */
    public boolean save(final WarnEntity entity, final boolean replace) {
        final ExtraDatabase db = database;
        if (db == null || handler == null) {
            // When nothing is bound, the pooled entity is recycled here because no task will run
            // to do it, and false is returned.
            entity.recycle();
            return false;
        }
        return handler.post(new Runnable() {
            @Override
            public void run() {
                // Delete then insert, in that order on the one handler thread, so a replace leaves
                // only the new row for that app and event.
                if (replace) {
                    db.deleteWarns(entity.getAppId(), entity.getEventId()).get();
                }
                db.insertWarn(entity).get();
                // The entity goes back to the pool only after insertWarn has been given it.
                entity.recycle();
            }
        });
    }

    /** The stored states of an event; remove takes them out of the table. */
    public List<WarnEntity> collect(String eventId, boolean remove) {
        ExtraDatabase db = database;
        if (db == null) {
            return Collections.emptyList();
        }
        List<WarnEntity> rows = db.queryWarns(eventId).get();
        if (remove) {
            // Removal comes after the query, so the rows are read before they are deleted.
            db.deleteWarns(null, eventId).get();
        }
        // Never returns null; an empty list covers both the unbound case and a null query result.
        return rows != null ? rows : Collections.<WarnEntity>emptyList();
    }
}
