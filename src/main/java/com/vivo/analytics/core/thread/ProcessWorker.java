/*
 * Runs submitted work on a single named daemon thread, one task at a time in submission order,
 * from an unbounded queue. Because the core thread may time out, the thread ends after 60 idle
 * seconds and is created again on the next submission.
 */
package com.vivo.analytics.core.thread;

import com.vivo.analytics.core.task.DataTask;
import com.vivo.analytics.core.device.SdkConstants;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProcessWorker implements Executor2 {

    private static final String NAME = "ProcessWorker";
    private final ThreadPoolExecutor executor;

    ProcessWorker(){
        this("all-data");// 初始化所有数据的处理
    }

    /**
     * Names the thread "v-" plus the table name from SdkConstants, so each table gets its own
     * distinctly named worker.
     */
    ProcessWorker(int table){
        this("v-" + SdkConstants.getTableName(table));// 初始化具体表处理
    }

    ProcessWorker(String name){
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

    /**
     * Returns false only for null; otherwise it queues the task and returns true without waiting
     * for it to run.
     */
    public boolean submitTask(DataTask task) {
        if (task != null){
            executor.execute(task);
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean submit(Runnable runnable) {
        if (runnable != null){
            executor.execute(runnable);
            return true;
        } else {
            return false;
        }
    }
}
