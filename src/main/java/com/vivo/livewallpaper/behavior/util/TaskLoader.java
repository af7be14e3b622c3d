/*
 * Runs posted Runnables one at a time, in posting order, on one background HandlerThread that the
 * static initializer starts when the class loads. Every TaskLoader instance shares that thread and
 * handler. removeTask drops only tasks still waiting, not one that is already running.
 */
package com.vivo.livewallpaper.behavior.util;

import android.os.Handler;
import android.os.HandlerThread;

public final class TaskLoader {
    private static TaskLoader instance;
    private static final HandlerThread loaderThread;
    private static final Handler handler;

    private TaskLoader() {
    }

    public static TaskLoader getInstance() {
        if (instance == null) {
            instance = new TaskLoader();
        }

        return instance;
    }

    public boolean post(Runnable task) {
        return handler.post(task);
    }

    public void removeTask(Runnable task) {
        handler.removeCallbacks(task);
    }

    static {
        loaderThread = new HandlerThread("monster-task-loader");
        // 10 is Thread.MAX_PRIORITY.
        loaderThread.setPriority(10);
        loaderThread.start();
        handler = new Handler(loaderThread.getLooper());
    }
}
