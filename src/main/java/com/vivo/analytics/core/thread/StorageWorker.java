/*
 * Single-thread executor for per-table storage work. Tasks run one after another in submission
 * order on a daemon thread named "v-storage-" plus the table name. The thread exits after 60 idle
 * seconds and is created again on the next submission.
 */
package com.vivo.analytics.core.thread;

import com.vivo.analytics.core.task.DataTask;
import com.vivo.analytics.core.device.SdkConstants;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StorageWorker implements Executor2 {

    private static final String NAME = "StorageWorker";
    private final ThreadPoolExecutor executor;

    StorageWorker(int table){
        this("v-storage-" + SdkConstants.getTableName(table));// 初始化具体表存储
    }

    StorageWorker(String name){
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        executor = new ThreadPoolExecutor(
                1, // 核心线程数为1
                1, // 最大线程数为1
                60, // 空闲线程超过核心线程数应保持存活的时间
                TimeUnit.SECONDS,
                queue,//队列，用于存放剩余的任务，
                WorkerFactory.newThreadFactory(name, true));
        executor.allowCoreThreadTimeOut(true);
    }

    public boolean submitTask(DataTask task) {
        if (task != null){
            executor.execute(task);
            return true;
        }else {
            return false;
        }
    }

    /**
     * Null is rejected with false; anything else is queued on the unbounded queue and true is
     * returned at once.
     */
    @Override
    public boolean submit(Runnable runnable) {
        if (runnable != null){
            executor.execute(runnable);
            return true;
        }else {
            return false;
        }
    }
}
