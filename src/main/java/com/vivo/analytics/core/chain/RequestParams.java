/*
 * Wraps one DbInitTask so another task can prepare the app's table inline, by size or by data,
 * without queuing it as a chain step.
 */
package com.vivo.analytics.core.chain;

/**
 * Runs a DbInitTask in place, inside another task: prepares the app's table before that task
 * reads or writes it.
 */
public final class RequestParams {
    private final DbInitTask task;

    RequestParams(DbInitTask task) {
        this.task = task;
    }

    public void apply(int size) {
        task.process(size);
    }

    public void apply(Object data) {
        task.process(data);
    }

    public void recycle() {
        task.paramClass();
    }
}
