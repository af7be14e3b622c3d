/*
 * Schedules Runnables through AlarmManager broadcasts and runs them when the alarm fires. Setup
 * pulls the context from the IM session and registers a non-exported TimerReceiver for the filter
 * action. schedule takes a new sequence id and wraps it in a PendingIntent whose request code and
 * extra are that id. It then sets an elapsed-realtime wakeup alarm and stores a TaskRecord under
 * the id. When the broadcast arrives, the receiver removes the record by id and hands its Runnable
 * to the ThreadManager pool, so a record's task runs at most once.
 */
package com.vivo.im.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.vivo.im.ImContext;
import com.vivo.im.IMManager;
import com.vivo.im.util3.LogUtil;
import com.vivo.im.util3.SessionIdGenerator;
import com.vivo.libnet.core.ThreadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于进行定时调度的定时器
 *
 */
public class AlarmTimer implements Scheduler {

    private TimerReceiver timerReceiver;
    //定时器服务
    private AlarmManager alarmManager;
    /**
     * Holds only the most recently created intent; each task's own intent lives in its TaskRecord,
     * and that is what cancel passes to AlarmManager.
     */
    private PendingIntent pendingIntent;

    //定时任务列表
    private Map<Integer, TaskRecord> tasks = new ConcurrentHashMap<>();
    //任务编码
    private int taskSeq;

    /**
     * Session captured by init; schedule needs its context for the PendingIntent, and release uses
     * it to unregister the receiver.
     */
    private ImContext imConfig;

    /**
     * 定时器实例初始化，注册定时器
     */
    public AlarmTimer() {
        init();
    }

    private void init() {
        LogUtil.logDebug("AlarmTimer", "注册定时器");
        // If the session is null nothing is registered and alarmManager stays null, so the next
        // schedule call runs init again.
        imConfig = IMManager.getInstance().getSession();
        if (imConfig != null) {
            alarmManager = (AlarmManager) imConfig.context.getSystemService(Context.ALARM_SERVICE);
            IntentFilter intentFilter = new IntentFilter("com.vivo.alarm.filter");
            timerReceiver = new TimerReceiver();
            // The receiver listens for the same action string that schedule puts on each Intent,
            // so the two must stay identical.
            imConfig.context.registerReceiver(timerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * 定时器释放
     */
    public final synchronized int release() {
        if (imConfig != null && imConfig.context != null) {
            imConfig.context.unregisterReceiver(timerReceiver);
        }
        tasks.clear();
        // Ids restart at 1 after release, so ids handed out before release do not refer to the
        // same tasks afterwards.
        taskSeq = 0;
        alarmManager = null;
        pendingIntent = null;
        return 0;
    }

    /**
     * 定时任务
     *
     * @param tid  定时器任务ID
     * @return 0 成功
     * @see Scheduler#cancel
     */
    @Override
    public final synchronized int cancel(int tid) {
        // The record is removed before the alarm is cancelled, so even a broadcast that still
        // arrives for this id finds nothing to run; unknown ids also return 0.
        TaskRecord item = tasks.remove(tid);
        if (item != null && item.alarmIntent != null) {
            if (alarmManager != null) {
                alarmManager.cancel(item.alarmIntent);
            }
        }

        return 0;
    }

    /**
     * 定时调度器
     *
     * @param task 要定时执行的任务
     * @param tout 经过多少毫秒后执行这个任务
     * @return 定时器任务ID
     * @see Scheduler#schedule
     */
    @Override
    public final synchronized int schedule(Runnable task, long tout) {
        // Null tasks and negative delays are rejected with -1; a delay of 0 is accepted and
        // targets the current elapsed time.
        if (task == null || tout < 0) {
            return -1;
        }
        LogUtil.logDebug("AlarmTimer", "收到定时任务");
        //记录定时任务
        taskSeq++;

        // The id is reserved before init; if init still leaves alarmManager null, no alarm is set
        // below but the record is stored and the id returned.
        if (alarmManager == null) {
            init();
        }

        Intent intent = new Intent();
        intent.putExtra("Task_ID", taskSeq);
        intent.setAction("com.vivo.alarm.filter");

        try {
            // Request code equals the task id, so each task gets a distinct PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes the extras if an id repeats. On failure, decrementing
            // taskSeq hands the id back and -1 is returned.
            pendingIntent = PendingIntent.getBroadcast(imConfig.context, taskSeq, intent,
                                                       PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } catch (Exception e) {
            e.printStackTrace();
            taskSeq--;
            return -1;
        }

        // Below KitKat, set is exact; KitKat to Lollipop use setExact because set became inexact;
        // Marshmallow and later use setExactAndAllowWhileIdle so the alarm can fire in Doze.
        // Example: tout 5000 at elapsedRealtime 100000 targets 105000.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                 SystemClock.elapsedRealtime() + tout, pendingIntent);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (alarmManager != null) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                      SystemClock.elapsedRealtime() + tout, pendingIntent);
            }
        } else {
            if (alarmManager != null) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                                       SystemClock.elapsedRealtime() + tout, pendingIntent);
            }
        }
        // The stored key is the returned id, which both the receiver and cancel look up.
        tasks.put(taskSeq, new TaskRecord(taskSeq, pendingIntent, task));
        return taskSeq;
    }

    /**
     * 定时任务记录
     */
    class TaskRecord {
        int taskId;//任务ID
        PendingIntent alarmIntent;//定时任务执行Intent
        Runnable task;//任务

        public TaskRecord(int taskId, PendingIntent alarmIntent, Runnable task) {
            this.taskId = taskId;
            this.alarmIntent = alarmIntent;
            this.task = task;
        }
    }

    /**
     * 接受定时任务，执行任务
     */
    class TimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logDebug("AlarmTimer", "收到定时任务");
            SessionIdGenerator.getInstance().log("收到定时任务", 0);
            // A missing extra yields -1, which schedule does not hand out because its ids start at
            // 1.
            int taskId = intent.getIntExtra("Task_ID", -1);
            // Removing instead of reading means a duplicate delivery of the same id runs nothing.
            TaskRecord item = tasks.remove(taskId);
            if (item != null && item.task != null) {
                // The task runs on the ThreadManager pool rather than on the thread that delivered
                // the broadcast.
                ThreadManager.getInstance().execute(item.task);
                LogUtil.logDebug("AlarmTimer", "执行定时任务");
                SessionIdGenerator.getInstance().log("执行定时任务", 0);
            }
        }
    }
}
