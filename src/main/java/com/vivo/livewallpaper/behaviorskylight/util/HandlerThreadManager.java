/*
 * Hands out one looper-backed Handler per name, each on its own started HandlerThread, and caches
 * it in a map until it is removed. postToHandler first hops onto one shared static worker thread,
 * so looking up or creating the named thread happens there rather than on the caller's thread.
 * Removing a name drops its map entry and quits that thread's looper, and removeHandlerSafely
 * clears queued messages first. A later getHandler call with the same name starts a fresh thread.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

import vivo.util.VLog;

public final class HandlerThreadManager {
    /**
     * Keyed by thread name; only LooperHandler values are stored, which keeps the cast in
     * getHandler valid.
     */
    private final ConcurrentHashMap<String, LooperHandler> handlerMap = new ConcurrentHashMap();
    private static HandlerThreadManager instance = null;

    private static final Handler workerHandler;
    static {
        // Started once when the class loads and shared by every postToHandler call.
        HandlerThread ht = new HandlerThread("vthread_wrapper");
        ht.start();

        workerHandler = new Handler(ht.getLooper());
    }

    private HandlerThreadManager() {
    }

    /**
     * Lazy singleton; synchronized so two first callers cannot build two instances.
     */
    public static synchronized HandlerThreadManager getInstance() {
        if (instance == null) {
            instance = new HandlerThreadManager();
        }
        return instance;
    }

    /**
     * Synchronized so two callers asking for the same new name cannot start two threads; getLooper
     * waits until the new thread has prepared its looper.
     */
    public synchronized Handler getHandler(String name) {
        Handler handler = handlerMap.get(name);
        if (handler == null) {
            VLog.d("VHandlerThread", "create handler of " + name);
            HandlerThread ht = new HandlerThread(name);
            ht.start();
            handler = new LooperHandler(name, ht.getLooper());
            handlerMap.put(name, (LooperHandler) handler);
            return handler;
        }
        return handler;
    }

    /**
     * The task reaches the named thread in two hops, and the worker queue is FIFO, so tasks posted
     * from one thread for one name keep their order.
     */
    public void postToHandler(final Runnable task, final String name) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                getHandler(name).post(task);
            }
        });
    }

    public synchronized void autoRemoveHandler(final String name) {
        VLog.d("VHandlerThread", "auto remove handler type " + name);
        Handler remove = handlerMap.remove(name);
        if (remove != null && remove.getLooper() != null) {
            remove.getLooper().quit();
        }
    }

    public void removeHandlerSafely(final String name) {
        VLog.d("VHandlerThread", "self handler type " + name);
        Handler removeHandler = handlerMap.remove(name);
        if (removeHandler != null && removeHandler.getLooper() != null) {
            removeHandler.removeCallbacksAndMessages(null);
            removeHandler.getLooper().quit();
        }
    }

    /**
     * A handler bound to the looper of one named thread made by getHandler.
     */
    static final class LooperHandler extends Handler {
        /**
         * The name argument is not stored.
         */
        LooperHandler(String name, Looper looper) {
            super(looper);
        }
    }
}
