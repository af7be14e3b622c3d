/*
 * Runs on the dispatcher's executor and delivers the finished task to the owner's
 * OnCompleteListener while holding the owner's lock.
 */
package com.vivo.connect.sdk.tasks;

import com.vivo.connect.logging.Logger;
import com.vivo.connect.task.Task;

public class CompleteRunnable<TResult> implements Runnable {

    public CompleteDispatcher<TResult> owner;
    public Task<TResult> task;

    public CompleteRunnable(CompleteDispatcher<TResult> owner, Task<TResult> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (owner.getLock()) {
            // Checked again because the listener field is public and can change between scheduling
            // and running.
            if (owner.getOnCompleteListener() != null) {
                try {
                    owner.getOnCompleteListener().onComplete(task);
                } catch (Exception e) {
                    Logger.errorWithoutThrowable("OnCompleteRunnableTAG", "onComplete call error:"
                            + e.toString());
                }
            }
        }
    }
}
