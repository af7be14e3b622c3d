package com.vivo.im.timer;

/**
 * IM定时器接口
 * 
 */
public interface Scheduler {
    /**
     * 取消当前定时任务
     * @param tid 定时任务的Id
     *
     * @return int 错误码
     */
    int cancel(int tid);

    /**
     * 定时调度任务
     *
     * @param task 定时任务
     * @param tout 设定的时间，这里是以ms为单位，
     *             表示经过这个时间后才执行这个定时任务
     * @return int 定时器任务的Id
     */
    int schedule(Runnable task, long tout);

}
