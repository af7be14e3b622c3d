/*
 * Singleton, built when its holder class is first used, that owns one HandlerThread and a Handler
 * bound to its looper. stop quits the looper and clears handler. start can recreate both
 * afterwards.
 */
package com.vivo.im.network.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class SingleThreadHandler {


    static class InstanceHolder {
        private static SingleThreadHandler INSTANCE = new SingleThreadHandler();
    }

    public static SingleThreadHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SingleThreadHandler() {
        start();
    }

    public Handler handler = null;

    public final synchronized void start() {
        if (handler == null) {
            // Each start after a stop creates a new thread. getLooper blocks until that thread's
            // looper exists.
            HandlerThread receiver = new HandlerThread("thread_single");
            receiver.start();
            handler = new Handler(receiver.getLooper());
        }

    }

    public final synchronized void stop() {
        if (handler != null) {
            // Queued work is dropped before quitting, and handler becomes null, so callers must
            // check it after stop.
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }

    }
}
