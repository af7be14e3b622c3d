/*
 * Holds one static Executor that posts each command to a Handler on the main looper. Commands
 * therefore run later on the main thread, in the order posted, even when execute is called from
 * the main thread itself.
 */
package com.vivo.connect.sdk.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors for task listeners. Listeners added without an executor run on the main thread.
 */
public final class TaskExecutors {
    public static final Executor defaultExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private TaskExecutors() {
    }
}
