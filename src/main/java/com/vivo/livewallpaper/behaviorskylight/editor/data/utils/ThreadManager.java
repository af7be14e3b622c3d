/*
 * Runs background Runnables on one lazily created ThreadPoolExecutor owned by a process-wide
 * singleton. postRunnable creates the pool on demand. closeThreadPool shuts the pool down and
 * drops it, so a later post starts a fresh pool.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import vivo.util.VLog;

public class ThreadManager {
    private static final String TAG = "ThreadManager";
    private static final Object M_LOCK = new Object();
    private static ThreadManager mInstance;

    protected ThreadPoolExecutor mThreadPoolExecutor;

    public static ThreadManager getInstance() {
        synchronized (M_LOCK) {
            if (mInstance == null) {
                mInstance = new ThreadManager();
                return mInstance;
            } else {
                return mInstance;
            }
        }
    }

    private ThreadPoolExecutor getThreadPool() {
        if (mThreadPoolExecutor == null) {
            VLog.d(TAG, "getFixedThreadPool()");
            // 核心线程数1，最大线程数10，空闲线程存活5毫秒
            mThreadPoolExecutor = new ThreadPoolExecutor(1, 10, 5, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }

        return mThreadPoolExecutor;
    }


    public void closeThreadPool() {
        if (mThreadPoolExecutor != null) {
            VLog.d(TAG, "closeThreadPool()");
            // shutdown lets queued tasks finish but makes this executor reject new ones; clearing
            // the field sends the next post to a new pool.
            mThreadPoolExecutor.shutdown();
            mThreadPoolExecutor = null;
        }
    }

    public void postRunnable(Runnable action) {
        getThreadPool().execute(action);
    }
}
