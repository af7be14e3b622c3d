/*
 * Declares submit as the one method an implementation must supply; schedule and execute both
 * forward to it and drop its boolean answer.
 */
package com.vivo.analytics.core.thread;

/** A worker that runs tasks in order on its own thread(s). */
public interface Executor2 {
    boolean submit(Runnable runnable);

    default void schedule(Runnable runnable) {
        submit(runnable);
    }

    default void execute(Runnable runnable) {
        submit(runnable);
    }
}
