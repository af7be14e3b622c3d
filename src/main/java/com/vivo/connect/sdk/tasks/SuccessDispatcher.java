/*
 * Adapts an OnSuccessListener to the TaskListener callback by scheduling a SuccessRunnable on the
 * executor, which then passes the task's result to the listener.
 */
package com.vivo.connect.sdk.tasks;

import java.util.concurrent.Executor;

import com.vivo.connect.task.OnSuccessListener;
import com.vivo.connect.task.Task;
import com.vivo.connect.task.TaskListener;

public class SuccessDispatcher<TResult> implements TaskListener<TResult> {

    public final Executor executor;
    public final Object lock = new Object();

    public OnSuccessListener<? super TResult> onSuccessListener;

    public SuccessDispatcher(Executor executor, OnSuccessListener<? super TResult> onSuccessListener) {
        this.executor = executor;
        this.onSuccessListener = onSuccessListener;
    }

    public Object getLock() {
        return lock;
    }

    @Override
    public void onTaskComplete(Task<TResult> task) {
        // Scheduling depends on isCanceled(); TaskImpl returns true there only when the task
        // completed, was not canceled and holds no exception, so failed tasks never reach this
        // listener.
        if (task.isCanceled()) {
            synchronized (lock) {
                if (onSuccessListener == null) {
                    return;
                }
                executor.execute(new SuccessRunnable<>(this, task));
            }
        }
    }

    public OnSuccessListener<? super TResult> getOnSuccessListener() {
        return onSuccessListener;
    }
}
