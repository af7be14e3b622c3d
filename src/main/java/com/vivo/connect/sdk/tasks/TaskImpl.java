/*
 * Holds the single outcome of an asynchronous operation and notifies listeners once it exists.
 * setResult or setException records the outcome, and calling either after completion fails the
 * precondition check. Each add method queues a dispatcher in the TaskListenerHandler and
 * dispatches at once if the task has already finished, so listeners added late still run. The
 * dispatchers then schedule the listener calls on their executor.
 */
package com.vivo.connect.sdk.tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import com.vivo.connect.check.Preconditions;
import com.vivo.connect.logging.Logger;
import com.vivo.connect.task.OnCompleteListener;
import com.vivo.connect.task.OnSuccessListener;
import com.vivo.connect.task.Task;

public final class TaskImpl<TResult> extends Task<TResult> {

    public final Object lock = new Object();
    public final TaskListenerHandler<TResult> listenerHandler = new TaskListenerHandler<>();

    public volatile boolean canceled;
    /**
     * Written under lock by the setters but read without it in isSuccessful and isCanceled.
     */
    public boolean completed;

    public TResult result;
    public Exception exception;
    /**
     * Stays 0 unless setException supplies a code.
     */
    public int errorCode;


    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> onCompleteListener) {
        return addOnCompleteListener(TaskExecutors.defaultExecutor, onCompleteListener);
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> onSuccessListener) {
        return addOnSuccessListener(TaskExecutors.defaultExecutor, onSuccessListener);
    }

    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> onCompleteListener) {
        // A new dispatcher is created on every call, so adding the same listener twice queues it
        // twice.
        listenerHandler.addListener(new CompleteDispatcher<>(executor, onCompleteListener));
        // Covers listeners added after completion; before completion, the setter's dispatch picks
        // them up.
        notifyIfComplete();
        return this;
    }

    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> onSuccessListener) {
        listenerHandler.addListener(new SuccessDispatcher<>(executor, onSuccessListener));
        notifyIfComplete();
        return this;
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            throwIfNotComplete();
            throwIfCanceled();
            // A stored exception is wrapped, so callers get a RuntimeException whose cause is the
            // original.
            if (null != exception) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public void setException(Exception e, int errorCode) {
        Preconditions.checkNotNull(e, "Exception must not be null");
        Logger.errorWithoutThrowable("TaskTag", "Set exception:" + e.getMessage());
        synchronized (lock) {
            // When the task already holds an outcome, this fails the precondition check and the
            // first outcome is kept.
            throwIfComplete();
            completed = true;
            this.exception = e;
            this.errorCode = errorCode;
        }
        // Dispatched after the task lock is released; each listener queued so far is drained and
        // runs at most once.
        listenerHandler.dispatchResult(this);
    }

    public void setResult(TResult result) {
        synchronized (lock) {
            Logger.errorWithoutThrowable("TaskTag", "Set result:" + result);
            throwIfComplete();
            completed = true;
            this.result = result;
        }
        listenerHandler.dispatchResult(this);
    }

    /**
     * Unlike the setters, this neither checks prior completion nor stores an outcome; it sets the
     * flag as given and dispatches anyway.
     */
    public void setCompleted(boolean r) {
        synchronized (lock) {
            this.completed = r;
        }
        listenerHandler.dispatchResult(this);
    }

    @Override
    public boolean isSuccessful() {
        // True for any finished task, including one that ended through setException.
        return completed;
    }

    @Override
    public boolean isCanceled() {
        // True only when the task completed with no exception and canceled is false;
        // SuccessDispatcher uses this to decide whether to call its listener.
        return completed && !canceled && exception == null;
    }

    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public int getStatusCode() {
        synchronized (lock) {
            return errorCode;
        }
    }

    private void throwIfCanceled() {
        if (canceled) {
            throw new CancellationException("Task is already canceled.");
        }
    }

    private void throwIfNotComplete() {
        Preconditions.checkState(completed, "Task is not yet complete");
    }

    private void throwIfComplete() {
        Preconditions.checkState(!completed, "Task is already complete");
    }

    private void notifyIfComplete() {
        synchronized (lock) {
            if (!completed) {
                return;
            }
            // Runs while the task lock is held, so setters on other threads wait until the queue
            // is drained.
            listenerHandler.dispatchResult(this);
        }
    }
}
