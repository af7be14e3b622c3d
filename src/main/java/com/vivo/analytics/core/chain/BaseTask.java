/*
 * Runs one pooled step of a task chain. A task gets its input either from finish, which stores it
 * and schedules the task on its executor, or directly from the previous task. run checks the
 * input, calls the subclass's process, returns this task to its pool and passes the result on. The
 * result runs inline when the next task shares this task's executor, and goes through finish
 * otherwise. When there is no next task, the chain is released. attach and setRecycler must be
 * called before finish. interrupt drops every downstream task so the chain ends after the current
 * step.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.cache.CacheBatch;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.event.EventJsonBuilder;
import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.timing.Stopwatch;
import com.vivo.analytics.core.dispatch2.ProcessorContract;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.thread.Executor2;
import com.vivo.analytics.core.warn.DataWarns;
import com.vivo.analytics.upload.UploadCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseTask<T, R> extends ObjectPool.Poolable<BaseTask<T, R>> implements Runnable {
    public static final String TASK_TAG = "Task";
    protected final ObjectPool<BaseTask<T, R>> owner; //  回收池
    ConfigStore context; // 埋点配置信息
    RequestParamsFactory extra; // 请求参数创建工厂
    ProcessorContract taskParams; // 任务参数
    DataWarns.DataWarnApi reporter; // warning上报api
    UploadCallback listener; // 上报结果侦听
    Chain callback; // 所属的责任链
    protected String appId;
    String action; // 在那个阶段调用了本task
    /**
     * Read by run when handing on and by interrupt when dropping the rest of the chain. Once
     * interrupt sets it to null, the current run takes the end-of-chain branch.
     */
    private volatile BaseTask nextTask; // 下一个任务
    /**
     * Executor that runs this task; run compares it by identity with the next task's executor.
     */
    private Executor2 recycler; // 执行本任务的线程池
    private T params; // 本次任务的参数
    private boolean inited;
    private String name; // 任务名称
    private final Stopwatch stopwatch; // 测量任务执行耗时

    // 设置回收池以及任务名称
    BaseTask(ObjectPool<BaseTask<T, R>> owner, String name) {
        this.owner = owner;
        this.name = name;
        stopwatch = new Stopwatch(); // 耗时测量器
    }

    /* ----------------------------------- 处理输入参数 ------------------------------------------------------ */
    @SuppressWarnings("unchecked")
    private Class paramClass() {
        return typeArgClass(0);
    }

    @SuppressWarnings("unchecked")
    private Class typeArgClass(int index) {
        Type t = getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type typeArg0 = ((ParameterizedType) t).getActualTypeArguments()[index];
            if (typeArg0 instanceof ParameterizedType) {
                Type rawType = ((ParameterizedType) typeArg0).getRawType();
                if (rawType instanceof Class) {
                    return (Class) rawType;
                }
            }
        }
        return Object.class;
    }

    private void logTask(String msg, String tag, boolean isError) {
        StringBuilder sb = new StringBuilder();
        sb.append(msg).append(", ").append(tag);
        if (isError) {
            Logger.error(TASK_TAG, sb.toString());
        } else {
            Logger.info(TASK_TAG, sb.toString());
        }
    }

    private boolean isValidParams(T t) {
        // The type check runs only when Logger.isCheckEnabled; otherwise any input passes.
        if (!Logger.isCheckEnabled()) {
            return true;
        }
        return paramClass().isInstance(t);
    }

    /* --------------------------------------处理结果数据------------------------------------------------------ */
    @SuppressWarnings("unchecked")
    private Class resultClass() {
        return typeArgClass(1);
    }

    private boolean isValidResult(R r) {
        if (!Logger.isCheckEnabled()) {
            return true;
        }
        return resultClass().isInstance(r);
    }

    /* ------------------------------------将责任链流程和task执行流程绑定在一起-------------------------------------- */
    public BaseTask attach(Chain cb) {
        // Copies the chain's shared config, task params, warning reporter and result listener into
        // this task so process can use them. Without task params, appId is the text "null" until
        // run refreshes it.
        this.callback = cb;
        this.context = cb.getConfig();
        this.taskParams = cb.getDataInfo();
        this.reporter = cb.getAppInfo();
        this.listener = cb.getSender();
        this.appId = taskParams != null ? taskParams.getAppInfo().getAppId() : "null";
        return this;
    }

    /* ---------------------------------------task的公用实现入口-------------------------------------------------- */
    public BaseTask setRecycler(Executor2 recycler) {
        this.recycler = recycler;
        return this;
    }

    protected abstract R process(T t);

    /**
     * POSTs the events as one segment under the batch's key to the app's immediate URL; the
     * server's answer goes into the batch. Nothing is sent when no segment can be built.
     */
    void sendSegment(CacheBatch batch, List<EventEntity> events) {
        // The head entity only supplies data for the segment JSON and is recycled straight after
        // building the body.
        EventJsonBuilder builder = taskParams.getJsonBuilder();
        EventEntity head = builder.buildEntity(context.getParams(), taskParams.getAppConfig());
        JSONObject body = builder.buildSegmentJson(events, head.getData(), context.getParams(), taskParams.getAppConfig());
        head.recycle();
        if (body != null) {
            HttpRequest request = taskParams.getUploader().buildRequest(body.toString(), batch.getBatchKey(),
                    taskParams.getEventType(), true, Collections.<String>emptySet(), context,
                    taskParams.getAppConfig(), taskParams.getParamStore());
            // The server answer is stored as the batch config, which the result tasks read back
            // with getBatchConfig; a null there makes them interrupt.
            batch.setBatchConfig(taskParams.getUploader().execute(request, taskParams.getAppConfig().isSplAllowed()).getResult());
        }
    }

    void setNextTask(BaseTask task) {
        nextTask = task;
    }

    void setInited(boolean inited) {
        this.inited = inited;
    }

    void interrupt() {
        String tag = "";
        if (Logger.DEBUG) {
            // Only built in debug, where taskParams is dereferenced without a null check.
            tag = "task: " + name + ", appId: " + appId + ", eventType: " + taskParams.getEventType();
        }
        if (Logger.DEBUG) {
            Logger.info(TASK_TAG, "interrupt(), " + tag);
        }
        // Each downstream task goes back to its own pool. Its link is read before release so the
        // walk can continue even if the released task is reset.
        BaseTask task = nextTask;
        while (task != null) {
            BaseTask next = task.nextTask;
            task.owner.release(task); // 释放掉task
            task = next;
        }
        // Leaves this task with no successor, so run releases the chain after process returns.
        nextTask = null;
    }

    public void finish(T result) {
        // run consumes these params; the recycler set by setRecycler must already be non-null
        // here.
        this.params = result;
        recycler.schedule(this);
    }

    public String getName() {
        return name;
    }

    @Override
    public void run() {
        String tag = "";
        if (Logger.DEBUG) {
            String eventType = taskParams != null ? taskParams.getEventType() + "" : "-1";
            tag = "task: " + name + ", appId: " + appId + ", eventType: " + eventType;
        }
        // Null or wrongly typed input ends this run before process, without handing anything on.
        if (params == null) { // 参数为空时直接跳过
            if (Logger.DEBUG) {
                logTask("illegal state: null params!!!", tag, true);
            }
            return;
        }
        if (!isValidParams(params)) {
            if (Logger.DEBUG) {
                logTask("illegal state, params type: " + params.getClass().getName() +
                        ",require type: " + paramClass().getName(), tag, true);
            }
            return;
        }
        stopwatch.start(name);
        // Refreshes appId from the task params, replacing the "null" text that attach sets when
        // the params were missing.
        appId = taskParams != null ? taskParams.getAppInfo().getAppId() : "";
        R result = process(params);
        long elapsed = stopwatch.elapsed();
        if (Logger.DEBUG) {
            logTask("useTime: " + elapsed + " ms", tag, false);
        }
        // Links are copied to locals before this task goes back to its pool, because once released
        // the instance may be reset or reused.
        BaseTask next = this.nextTask;
        Executor2 executor = this.recycler;
        Chain cb = this.callback;
        owner.release(this); // 回收掉task
        if (next != null) { // 还有下一个task
            // With the same executor, the next task runs inline on this thread, skipping a second
            // schedule.
            if (next.recycler == executor) { // 两个task为同一线程池
                next.params = result;
                next.run(); // 在当前线程中同步执行下一个task
            } else {
                next.finish(result); // 否则交给下一个task的线程池异步执行
            }
        } else { // 本次task为责任链最后一环
            // Reached both at the natural end of the chain and after any interrupt during process.
            if (cb != null) {
                cb.release(); // 释放资源
            }
            if (Logger.DEBUG) {
                logTask("complete", tag, false);
            }
        }
    }

    @Override
    protected void reset() {
        // Clears every per-use reference so a pooled instance carries nothing into its next chain;
        // owner, name and the stopwatch object are kept.
        this.callback = null;
        this.extra = null;
        this.stopwatch.reset();
        this.nextTask = null;
        this.recycler = null;
        this.params = null;
        this.context = null;
        this.taskParams = null;
        this.reporter = null;
        this.inited = false;
        this.action = null;
        this.listener = null;
        this.appId = null;
    }
}
