/*
 * Adapts an OnCompleteListener to the TaskListener callback. On completion it hands a
 * CompleteRunnable to the executor, which calls the listener on the executor's thread. The
 * dispatcher's lock is shared with that runnable, so both sides read the listener under the same
 * monitor.
 */
package com.vivo.connect.sdk.tasks;

import java.util.concurrent.Executor;

import com.vivo.connect.task.OnCompleteListener;
import com.vivo.connect.task.Task;
import com.vivo.connect.task.TaskListener;

public class CompleteDispatcher<TResult> implements TaskListener<TResult> {

    public final Executor executor;
    public final Object lock = new Object();

    public OnCompleteListener<TResult> onCompleteListener;

    public CompleteDispatcher(Executor executor, OnCompleteListener<TResult> onCompleteListener) {
        this.executor = executor;
        this.onCompleteListener = onCompleteListener;
    }

    public Object getLock() {
        return lock;
    }

    @Override
    public void onTaskComplete(Task<TResult> task) {
        synchronized (lock) {
            // With a null listener nothing is scheduled.
            if (onCompleteListener == null) {
                return;
            }
            executor.execute(new CompleteRunnable<>(this, task));
        }
    }

    public OnCompleteListener<TResult> getOnCompleteListener() {
        return onCompleteListener;
    }
}
