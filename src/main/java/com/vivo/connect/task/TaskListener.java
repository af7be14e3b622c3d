package com.vivo.connect.task;

/**
 * Completed interface of result task
 */
public interface TaskListener<TResult> {
    /**
     * Called when the task is completed
     * @param task
     */
    void onTaskComplete(Task<TResult> task);
}
