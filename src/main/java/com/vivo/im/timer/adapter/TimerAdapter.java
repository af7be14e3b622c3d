package com.vivo.im.timer.adapter;

import com.vivo.im.heartbeat.model.TaskScheduler;
import com.vivo.im.timer.TimerManager;

/**
 * 定时调度适配器
 * 
 */
public class TimerAdapter implements TaskScheduler {
    /**
     * 实现TaskScheduler的cancel
     *
     * @param handle 定时器任务ID
     * @return 0 成功
     */
    @Override
    public final int cancel(int handle) {
        // cancel finds the id only if pickScheduler returns the same timer that scheduled it. The
        // two timers keep separate id counters.
        return TimerManager.pickScheduler(0).cancel(handle);
    }

    /**
     * 实现TaskScheduler的schedule
     * @param task 要定时执行的任务
     * @param delay 经过多少毫秒后执行这个任务
     * @return 定时器任务ID
     */
    @Override
    public final int schedule(Runnable task, long delay) {
        return TimerManager.pickScheduler(0).schedule(task, delay);
    }

}
