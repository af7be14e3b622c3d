package com.vivo.ic.dm;

import android.content.ContentValues;

import com.vivo.ic.dm.c.b;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the manager of vivo's download library: holds its configuration, its lifecycle
 * listeners and the download records, which callers update by id (columns "uri" and
 * "extra_two") or remove.
 */
public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private final Map<Long, DownloadInfo> records = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<b> listeners = new CopyOnWriteArrayList<>();
    private volatile b_2 config;

    private c_2() {
    }

    public static c_2 a() {
        return INSTANCE;
    }

    /** Sets the configuration. */
    public void a(b_2 config) {
        this.config = config;
    }

    /** Adds a lifecycle listener once. */
    public void a(b listener) {
        listeners.addIfAbsent(listener);
    }

    /** Removes a lifecycle listener. */
    public void b(b listener) {
        listeners.remove(listener);
    }

    /** Removes a download; returns the number of records removed. */
    public int a(long id) {
        return records.remove(id) != null ? 1 : 0;
    }

    /** Updates a download's uri and status; returns the number of records updated. */
    public int a(long id, ContentValues values) {
        DownloadInfo info = records.get(id);
        if (info == null || values == null) {
            return 0;
        }
        if (values.containsKey("uri")) {
            info.c(values.getAsString("uri"));
        }
        if (values.containsKey("extra_two")) {
            info.k(values.getAsString("extra_two"));
        }
        return 1;
    }
}
