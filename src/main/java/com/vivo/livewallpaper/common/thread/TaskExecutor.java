/*
 * Hands every task to one shared cached thread pool, which starts threads as needed and reuses
 * idle ones, so tasks may run in parallel and finish in any order.
 */
package com.vivo.livewallpaper.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one background executor: requests, account and IM work run here, off the caller's
 * thread.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
