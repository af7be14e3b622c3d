/*
 * Runs on the success dispatcher's executor and passes the task's result to the owner's
 * OnSuccessListener while holding the owner's lock.
 */
package com.vivo.connect.sdk.tasks;

import com.vivo.connect.logging.Logger;
import com.vivo.connect.task.Task;

public class SuccessRunnable<TResult> implements Runnable {

    public SuccessDispatcher<TResult> owner;
    public Task<TResult> task;

    public SuccessRunnable(SuccessDispatcher<TResult> owner, Task<TResult> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (owner.getLock()) {
            Logger.debug("OnSuccessRunnableTAG", "OnSuccessListener is null:"
                    + (owner.getOnSuccessListener() == null));
            if (owner.getOnSuccessListener() != null) {
                try {
                    // getResult throws if the task is incomplete, canceled or failed; that
                    // exception lands in the catch below and is only logged.
                    owner.getOnSuccessListener().onSuccess(task.getResult());
                    // getResult is called a second time, only to build the log text.
                    Logger.debug("OnSuccessRunnableTAG", "onSuccess called, result=" + task.getResult());
                } catch (Exception e) {
                    Logger.errorWithoutThrowable("OnSuccessRunnableTAG", "call onSuccess error:"
                            + e.toString());
                }
            }
        }
    }
}
