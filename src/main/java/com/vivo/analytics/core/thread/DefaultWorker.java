/*
 * Runs every submitted task on one shared background thread, in the order submitted, and queues
 * the rest without limit.
 */
package com.vivo.analytics.core.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The shared worker for short tasks of every app (one thread, idle after 60 s). */
final class DefaultWorker implements Executor2 {
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), WorkerFactory.newThreadFactory("v-default", true));

    DefaultWorker() {
        // Lets even the single core thread end after 60 s idle; the next submit starts a new one.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public boolean submit(Runnable runnable) {
        // A null task is refused with false and never reaches execute.
        if (runnable == null) {
            return false;
        }
        executor.execute(runnable);
        return true;
    }
}
