package com.vivo.ic.dm;

import android.content.ContentValues;

import com.vivo.ic.dm.c.b;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the manager of vivo's download library: holds its configuration, its lifecycle
 * listeners and the download records, which callers update by id (columns "uri" and
 * "extra_two") or remove, and runs the downloads a run starts with {@link #start}.
 */
public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private final Map<Long, DownloadInfo> records = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<b> listeners = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();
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

    /**
     * Starts downloading uri into path (md5 names the file) on a thread of its own and returns the
     * download's record. The listeners hear, in order: before request, request (where they may set
     * the uri or remove the download, which ends it), after request once the server answered, then
     * progress for each block written, succeeded and finished with the HTTP status; or failed.
     */
    public DownloadInfo start(String uri, String md5, String path) {
        final DownloadInfo info = new DownloadInfo(ids.incrementAndGet(), uri, path, md5, null);
        records.put(info.r(), info);
        new Thread(() -> run(info), "download-" + info.r()).start();
        return info;
    }

    private void run(DownloadInfo info) {
        for (b listener : listeners) {
            listener.b(info);
        }
        for (b listener : listeners) {
            listener.a(info);
        }
        if (!records.containsKey(info.r())) {
            return;
        }
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.uri).openConnection();
            int code = connection.getResponseCode();
            for (b listener : listeners) {
                listener.c(info);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new com.vivo.ic.dm.d.a(code, connection.getResponseMessage());
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(info.v())) {
                byte[] block = new byte[8192];
                for (int n; (n = in.read(block)) != -1; ) {
                    out.write(block, 0, n);
                    done += n;
                    long elapsed = System.currentTimeMillis() - start;
                    long left = total > done ? elapsed * (total - done) / done : 0;
                    for (b listener : listeners) {
                        listener.a(info, left, elapsed, total);
                    }
                }
            }
            for (b listener : listeners) {
                listener.a(info, code);
            }
            for (b listener : listeners) {
                listener.d(info, code);
            }
        } catch (IOException e) {
            failed(info, new com.vivo.ic.dm.d.a(-1, e.toString()));
        } catch (com.vivo.ic.dm.d.a e) {
            failed(info, e);
        }
    }

    private void failed(DownloadInfo info, com.vivo.ic.dm.d.a error) {
        for (b listener : listeners) {
            listener.a(info, error);
        }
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
