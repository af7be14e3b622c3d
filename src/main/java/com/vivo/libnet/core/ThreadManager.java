/*
 * Shared thread pool that runs socket writes and connection closes; shutdown discards it and the
 * next execute builds a new one.
 */
package com.vivo.libnet.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * Example: 8 processors give min(7, 4) = 4 core threads, while 1 or 2 processors still give 2;
   * MAX_POOL_SIZE is 17 for 8 processors.
   */
  private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
  private static ExecutorService executor;
  private static Object lock = new Object();

  static class InstanceHolder {
    private static ThreadManager instance = new ThreadManager();
  }

  private ThreadManager() {
    initExecutor();
  }

  public static ThreadManager getInstance() {
    return InstanceHolder.instance;
  }

  public static void shutdown() {
    synchronized (lock) {
      if (executor != null) {
        executor.shutdown();
        executor = null;
      }
    }
  }

  private void initExecutor() {
    BlockingQueue<Runnable> sPoolWorkQueue =
        new LinkedBlockingQueue<Runnable>(128);

    synchronized (lock) {
      // Threads beyond the core count start only once 128 tasks are queued, idle extra threads end
      // after 30 seconds, and tasks arriving when both are full are dropped without error.
      executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30, TimeUnit.SECONDS, sPoolWorkQueue, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
          Thread thread = new Thread(r);
          thread.setName("COMMON_IM_THREAD");
          // Daemon threads do not keep the process alive.
          thread.setDaemon(true);
          return thread;
        }
      }, new ThreadPoolExecutor.DiscardPolicy());
    }

  }

  public final void execute(Runnable task) {
    synchronized (lock) {
      if (executor == null) {
        initExecutor();
      }

      executor.execute(task);
    }
  }

}
