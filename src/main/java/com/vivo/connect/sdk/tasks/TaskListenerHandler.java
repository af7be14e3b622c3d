/*
 * Queues task listeners and drains them when a result is dispatched, removing each one as it is
 * called, so every queued listener fires once. The dispatching flag stops a nested or concurrent
 * dispatchResult from draining the same queue twice, and listeners added during a drain are still
 * picked up by the running loop.
 */
package com.vivo.connect.sdk.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

import com.vivo.connect.logging.Logger;
import com.vivo.connect.task.Task;
import com.vivo.connect.task.TaskListener;

public final class TaskListenerHandler<TResult> {
    public Object lock = new Object();
    /**
     * Created lazily by addListener; while it is null, dispatchResult does nothing.
     */
    public Queue<TaskListener<TResult>> listeners;
    public boolean dispatching;

    public void dispatchResult(Task<TResult> task) {
        synchronized (lock) {
            Logger.debug("TaskListenerHandlerTAG", "taskListeners is null:" + (listeners == null));
            // A second call returns here while the first is draining; the first loop still reaches
            // any listener queued in the meantime.
            if (listeners == null || dispatching) {
                return;
            }
            dispatching = true;
        }
        while (true) {
            TaskListener<TResult> listener;
            synchronized (lock) {
                listener = listeners.poll();
                if (listener == null) {
                    Logger.debug("TaskListenerHandlerTAG", "listener is null.");
                    dispatching = false;
                    return;
                }
                // Called with the lock held, so addListener on another thread waits until this
                // callback returns.
                listener.onTaskComplete(task);
            }
        }
    }

    public void addListener(TaskListener<TResult> listener) {
        synchronized (lock) {
            if (listeners == null) {
                listeners = new ArrayDeque<>();
            }
            listeners.add(listener);
        }
    }
}
