/*
 * Runs Runnables after a delay on a dedicated HandlerThread by posting Messages with what 10001,
 * the Runnable in obj and the task id in arg1. schedule, cancel and the callback share lock, so
 * the id-to-Message map stays consistent across caller threads and the handler thread. The
 * callback runs a task and then drops its id. release clears the queue, quits the thread and nulls
 * the handler, after which schedule and cancel both return -1.
 */
package com.vivo.im.timer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于进行定时调度的定时器
 */
public class HandlerTimer implements Scheduler {
    //定时任务列表
    private Map<Integer, Message> messages;
    private Handler handler;
    //任务编码
    private int seq;
    /**
     * Guards handler, seq and messages between caller threads and the handler thread.
     */
    private Object lock;
    private HandlerThread handlerThread;

    public HandlerTimer() {
        messages = new ConcurrentHashMap<>();
        lock = new Object();
        seq = 0;

        handlerThread = new HandlerThread("HandlerTimer");
        handlerThread.start();
        // Returning true marks each Message as handled; messages with another what or a
        // non-Runnable obj are ignored.
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 10001 && msg.obj != null && msg.obj instanceof Runnable) {
                    Runnable runnable = (Runnable) msg.obj;
                    // The task runs on the HandlerThread outside the lock, so a long task delays
                    // every later task of this timer.
                    runnable.run();
                    synchronized (lock) {
                        messages.remove(msg.arg1);
                    }
                }
                return true;
            }
        });
    }

    public final int release() {
        synchronized (lock) {
            if (handler != null) {
                handler.removeMessages(10001);
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
        }
        return 0;
    }

    @Override
    public final int cancel(int tid) {
        synchronized (lock) {
            if (handler != null && messages != null && messages.containsKey(tid)) {
                Message message = messages.remove(tid);
                if (message != null) {
                    // Removal matches on what and the same Runnable instance, so every pending
                    // message carrying that Runnable leaves the queue.
                    handler.removeMessages(10001, message.obj);
                    return 0;
                }
            }
            return -1;
        }
    }

    @Override
    public final int schedule(Runnable task, long tout) {
        synchronized (lock) {
            if (handler == null) {
                return -1;
            }
            //记录定时任务
            seq++;
            Message message = Message.obtain();
            message.what = 10001;
            message.obj = task;
            message.arg1 = seq;
            handler.sendMessageDelayed(message, tout);
            messages.put(seq, message);
            return seq;
        }
    }
}
