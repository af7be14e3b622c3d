/*
 * Single-thread queue that database calls run on, so SQLite access is serialized in submit order.
 */
package com.vivo.analytics.client;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** One named thread on which database calls run one after another. */
public final class TaskDispatcher {
    private final ExecutorService executor;

    public TaskDispatcher(final String name) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            // A daemon thread, so a pending database task does not keep the process from exiting.
            t.setDaemon(true);
            return t;
        });
    }

    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }
}
