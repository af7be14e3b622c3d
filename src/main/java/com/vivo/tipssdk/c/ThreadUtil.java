/*
 * Runs background tasks on one shared static thread pool, created when the class loads.
 */
package com.vivo.tipssdk.c;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    /**
     * The queue is unbounded, so once CPU_COUNT core threads exist, new tasks wait here. The pool
     * never starts the extra threads up to CPU_COUNT * 2, and the 60-second keep-alive applies
     * only to such extra threads.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private static final ExecutorService executor = new ThreadPoolExecutor(
            CPU_COUNT,
            CPU_COUNT * 2,
            60L,
            KEEP_ALIVE_UNIT,
            workQueue);

    public static void execute(final Runnable runnable) {
        executor.execute(runnable);
    }
}
