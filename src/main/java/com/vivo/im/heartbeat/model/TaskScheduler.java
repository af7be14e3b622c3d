package com.vivo.im.heartbeat.model;

/**
 * triggers the scheduled task execution
 */
public interface TaskScheduler {

    /**
     * @param task  the runnable which is execute in the future
     * @param delay the delay in milliseconds before the task is to be executed.
     */
    int schedule(Runnable task, long delay);

    int cancel(int taskID);
}
