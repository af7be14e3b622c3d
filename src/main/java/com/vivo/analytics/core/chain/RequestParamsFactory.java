/*
 * Owns one small pool per task kind used by the processor chains, and hands out tasks already
 * labelled with their action and with this factory as their extra. Each pool is built by pool(),
 * which registers it so setPoolSize and clearPool reach every kind at once. The pool passed to
 * each task's constructor is that task's owner. The DbInitTask pool serves four steps that differ
 * only in action, and create wraps such a task for use inside another step.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.cache.CacheBatch;
import com.vivo.analytics.core.cache.EventSegment;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.dispatch2.ProcessorContract;
import com.vivo.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the pooled tasks the processors chain together, each set up for its step (action,
 * options, this factory as their extra).
 */
public final class RequestParamsFactory {
    /**
     * Must stay above the pool fields: field initializers run in textual order and pool() adds to
     * this list, so moving it below them would throw NullPointerException.
     */
    private final List<ObjectPool<?>> pools = new ArrayList<>();
    private final ObjectPool<BaseTask<List<Event>, List<Event>>> eventPool = pool("event", EventInitTask::new);
    private final ObjectPool<BaseTask<List<Event>, Object>> filterPool = pool("filter", FilterTask::new);
    private final ObjectPool<BaseTask<Object, Object>> dbInitPool = pool("dbInit", DbInitTask::new);
    private final ObjectPool<BaseTask<String, List<Event>>> immPopPool = pool("immPop", ImmediatePopTask::new);
    private final ObjectPool<BaseTask<List<Event>, CacheBatch>> immSendPool = pool("immSend", ImmSendTask::new);
    private final ObjectPool<BaseTask<CacheBatch, List<Event>>> immResultPool = pool("immResult", ImmUploadResultTask::new);
    private final ObjectPool<BaseTask<List<Event>, Integer>> storagePool = pool("storage", StorageTask::new);
    private final ObjectPool<BaseTask<String, List<Event>>> popAllPool = pool("popAll", PopAllTask::new);
    private final ObjectPool<BaseTask<String, CacheBatch>> retrySendPool = pool("retrySend", RetrySendTask::new);
    private final ObjectPool<BaseTask<CacheBatch, CacheBatch>> retryResultPool = pool("retryResult", ImmRetryResultTask::new);
    private final ObjectPool<BaseTask<Integer, List<Event>>> delayCountPool = pool("delayCount", DelayCountTask::new);
    private final ObjectPool<BaseTask<Integer, EventSegment>> queryPool = pool("query", QueryTask::new);
    private final ObjectPool<BaseTask<EventSegment, EventSegment>> delayUploadPool = pool("delayUpload", DelayUploadTask::new);
    private final ObjectPool<BaseTask<EventSegment, EventSegment>> delayResultPool = pool("delayResult", DelayResultTask::new);

    /**
     * Builds one task given the pool it belongs to; the task constructors fit it as method
     * references.
     */
    private interface Maker<T, R> {
        BaseTask<T, R> make(ObjectPool<BaseTask<T, R>> owner);
    }

    @SuppressWarnings("unchecked")
    private <T, R> ObjectPool<BaseTask<T, R>> pool(String name, final Maker<T, R> maker) {
        // The one-element array lets the factory lambda read the pool after it is constructed, so
        // every task created on demand receives its own pool; a plain local could not be assigned
        // after being captured.
        final ObjectPool<BaseTask<T, R>>[] holder = new ObjectPool[1];
        // Capacity 2, which is also the floor that setPoolSize cannot go below.
        holder[0] = new ObjectPool<>(2, name, () -> maker.make(holder[0]));
        pools.add(holder[0]);
        return holder[0];
    }

    private <T extends BaseTask<?, ?>> T take(ObjectPool<? extends BaseTask<?, ?>> pool, String action) {
        @SuppressWarnings("unchecked")
        T task = (T) pool.acquire();
        // Both fields are overwritten on every take, so a reused task never carries the action of
        // its previous use.
        task.extra = this;
        task.action = action;
        return task;
    }

    /** Intake: interceptors, app info and JSON of each event. */
    public BaseTask eventParams() {
        return take(eventPool, "onEvent");
    }

    /** Intake: sorts the events into the memory caches. */
    public BaseTask cacheParams() {
        return take(filterPool, "onEvent");
    }

    /** Intake: prepares the app's table. */
    public BaseTask pendingParams() {
        return take(dbInitPool, "onEvent");
    }

    /** Immediate upload: takes the next immediate events; continuing holds the upload slot already. */
    public BaseTask immediateParams(boolean continuing) {
        ImmediatePopTask task = take(immPopPool, "onImmediateEvent");
        task.holdsConnection = continuing;
        return task;
    }

    public BaseTask sendParams() {
        return take(immSendPool, "onImmediateEvent");
    }

    public BaseTask queueParams() {
        return take(immResultPool, "onImmediateEvent");
    }

    public BaseTask storeParams() {
        // storeParams, pendingParams, retryDbParams and create all draw DbInitTasks from the same
        // pool; only the action label differs.
        return take(dbInitPool, "onImmediateEvent");
    }

    /** Stores events; ignoreDelay also asks for an upload when the table is full. */
    public BaseTask uploadParams(boolean ignoreDelay) {
        StorageTask task = take(storagePool, "storage");
        task.ignoreDelay = ignoreDelay;
        return task;
    }

    /** Takes the cached events to store; ignoreDelay takes the immediate ones too. */
    public BaseTask dbParams(boolean ignoreDelay) {
        PopAllTask task = take(popAllPool, "flush");
        task.ignoreDelay = ignoreDelay;
        return task;
    }

    public BaseTask retryParams() {
        return take(retrySendPool, "retry");
    }

    public BaseTask retryEventParams() {
        return take(retryResultPool, "retry");
    }

    public BaseTask retryDbParams() {
        return take(dbInitPool, "retry");
    }

    public BaseTask delayCountParams() {
        return take(delayCountPool, "uploadDelay");
    }

    public BaseTask delayConnectParams(String action) {
        return take(queryPool, action);
    }

    public BaseTask delayParams(String action) {
        return take(delayUploadPool, action);
    }

    public BaseTask scheduleParams(String action) {
        return take(delayResultPool, action);
    }

    /** A table preparation to run inside another task of the chain. */
    public RequestParams create(ProcessorContract taskParams, Chain chain, String action) {
        // The task is attached to the caller's chain instead of being queued as a step of its own.
        DbInitTask task = take(dbInitPool, action);
        task.attach(chain);
        return new RequestParams(task);
    }

    public void setPoolSize(int size) {
        // Reaches all fourteen pools. A value of 20 or more, or one below 2, leaves each pool at 2
        // idle tasks, while setPoolSize(5) gives each room for 5.
        for (ObjectPool<?> pool : pools) {
            pool.setPoolSize(size);
        }
    }

    public void clearPool() {
        // Drops only idle tasks; tasks in use are not tracked by the pools and can still be
        // released back to them later.
        for (ObjectPool<?> pool : pools) {
            pool.clear();
        }
    }
}
