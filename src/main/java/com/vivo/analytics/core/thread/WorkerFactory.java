/*
 * Hands out executors: one shared default worker, and a fresh ProcessWorker or StorageWorker, each
 * with its own thread, on every new call.
 */
package com.vivo.analytics.core.thread;

import com.vivo.analytics.core.log.CrashHandler;

import java.util.concurrent.ThreadFactory;

public class WorkerFactory {

    private static final Executor2 DEFAULT_WORKER = new DefaultWorker();

    /** 返回一个共用的默认worker */
    public static Executor2 getDefaultWorker() {
        return DEFAULT_WORKER;
    }

    /** 根据table返回具体的处理worker */
    public static Executor2 newProcessWorker(int table){
        return new ProcessWorker(table);
    }

    /** 生成ThreadFactory */
    static ThreadFactory newThreadFactory(final String name, final boolean daemon){
        // Every thread from this factory gets the same name, CrashHandler as its
        // uncaught-exception handler, and the given daemon flag. With daemon true, the thread does
        // not keep the JVM from exiting.
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setUncaughtExceptionHandler(CrashHandler.getInstance());
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }

	/** 返回处理所有数据的worker */
    public static Executor2 newAllDataWorker(){
        return new ProcessWorker();
    }

    public static Executor2 newStorageWorker(int table) {
        return new StorageWorker(table);
    }
}
