/*
 * Chooses between two lazily created singletons. HandlerTimer is picked when the caller forces it
 * or when Android 12 or later denies the exact-alarm permission; AlarmTimer is picked otherwise.
 * The choice is recomputed from the current session on every pickScheduler call. shutdown releases
 * and nulls both, so the next pick builds fresh instances.
 */
package com.vivo.im.timer;

import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.im.ImContext;
import com.vivo.im.IMManager;

/**
 * 定时任务管理调度器
 * Android 12及以上未获得精确闹钟权限时采用Handler实现，否则采用AlarmManager
 */
public class TimerManager {
    //定时调度器AlarmManager定时器
    private static AlarmTimer alarmTimer;
    //定时调度器Handler定时器
    private static HandlerTimer handlerTimer;

    /**
     * 挑选出合适的定时调度器进行使用
     *
     * @param init 非0时强制使用Handler定时器
     */
    public static Scheduler pickScheduler(int init) {

        // 初始化定时器
        ImContext imConfig = IMManager.getInstance().getSession();

        // Example: init 0 on Android 13 without the permission picks Handler; init 0 on Android 11
        // picks Alarm; init 1 always picks Handler.
        boolean change = init != 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The session must already be set, because its context is dereferenced here on Android
            // 12 and later.
            if (imConfig.context.checkSelfPermission(SCHEDULE_EXACT_ALARM_PERMISSION)
                    != PackageManager.PERMISSION_GRANTED) {
                change = true;
            }
        }

        if (change) {
            return getHandlerScheduler();
        }
        return getAlarmScheduler();
    }

    /**
     * 释放所有Timer
     */
    public static synchronized void shutdown() {
        if (alarmTimer != null) {
            alarmTimer.release();
            alarmTimer = null;
        }
        if (handlerTimer != null) {
            handlerTimer.release();
            handlerTimer = null;
        }
    }

    /**
     * 获取使用AlarmManager定时器
     */
    private static synchronized Scheduler getAlarmScheduler() {
        if (alarmTimer == null) {
            alarmTimer = new AlarmTimer();
        }
        return alarmTimer;
    }

    /**
     * 获取使用Handler定时器
     */
    private static synchronized Scheduler getHandlerScheduler() {
        if (handlerTimer == null) {
            handlerTimer = new HandlerTimer();
        }
        return handlerTimer;
    }

    private static String SCHEDULE_EXACT_ALARM_PERMISSION = "android.permission.SCHEDULE_EXACT_ALARM";
}
