/*
 * Sends heartbeats only when the connection has been idle long enough. startHeartBeat schedules
 * checkHeartBeat after an interval from HeartbeatCalculator. The check sends a heartbeat once the
 * clock shows that much idle time, and otherwise reschedules for the remainder. The sender answers
 * through onResult, which feeds the calculator and starts the next cycle unless stopHeartBeat set
 * stopped. lastTaskId tracks the latest scheduled task for cancelling, and destroy drops every
 * collaborator so nothing more gets scheduled.
 */
package com.vivo.im.heartbeat2;

import android.os.SystemClock;

import com.vivo.im.heartbeat.calc.HeartbeatCalculator;
import com.vivo.im.heartbeat.model.Clock;
import com.vivo.im.heartbeat.model.HeartbeatCallback;
import com.vivo.im.heartbeat.model.HeartbeatContext;
import com.vivo.im.heartbeat.model.HeartbeatSender;
import com.vivo.im.heartbeat.model.HeartbeatStore;
import com.vivo.im.heartbeat.model.TaskScheduler;
import com.vivo.im.util3.LogUtil;
import com.vivo.im.util3.SessionIdGenerator;

public class HeartBeatManager implements HeartbeatCallback {
    private static final String TAG = "HBManager";
    private TaskScheduler scheduler;
    /**
     * -1 means no task has been scheduled; the id is kept after that task has run.
     */
    int lastTaskId = -1;
    private boolean stopped;
    private Clock elapsedClock;
    private HeartbeatSender heartBeatSender;
    private HeartbeatContext context;
    public HeartbeatCalculator calculator;

    /**
     * Missing collaborators are only logged, not rejected. The clock is not checked here; a null
     * clock makes checkHeartBeat return at once.
     */
    public HeartBeatManager(TaskScheduler scheduler,
                            HeartbeatContext connection,
                            HeartbeatSender hbSender,
                            HeartbeatStore store,
                            Clock clock) {
        if (scheduler == null || connection == null || hbSender == null || store == null) {
            LogUtil.logDebug(TAG, "HeartBeat construct params error");
            LogUtil.logException("HeartBeat construct params error");
            SessionIdGenerator.getInstance().log("HeartBeat construct params error", 2);
        }
        this.scheduler = scheduler;
        this.context = connection;
        this.elapsedClock = clock;
        this.heartBeatSender = hbSender;
        this.calculator = new HeartbeatCalculator(context, store);
    }

    /**
     * A delay of 0 or below schedules nothing and so ends the cycle, for example the -1 that
     * computeNextInterval gives without calculator and context.
     */
    private void scheduleNextHeartBeat(long delay) {
        if (this.scheduler != null && delay > 0) {
            LogUtil.logDebug(TAG, "startNextHeartBeat");
            SessionIdGenerator.getInstance().log("startNextHeartBeat", 0);
            this.lastTaskId = this.scheduler.schedule(new Runnable() {
                public void run() {
                    checkHeartBeat();
                }
            }, delay);
        }
    }

    private synchronized void checkHeartBeat() {
        if (this.elapsedClock == null) {
            return;
        }

        long nextTime = this.computeNextInterval();
        long idleStart = this.elapsedClock.currentTime();
        // A negative timestamp ends the cycle without rescheduling, until startHeartBeat is called
        // again.
        if (idleStart < 0) {
            return;
        }
        // Idle time is measured against SystemClock.elapsedRealtime(). With an interval of 118000
        // ms, 120000 ms idle sends a heartbeat, while 100000 ms idle reschedules the check for
        // 18000 ms later.
        long gap = SystemClock.elapsedRealtime() - idleStart;
        LogUtil.logDebug(TAG, "gap = " + gap + ">>>nextTime = " + nextTime);
        SessionIdGenerator.getInstance().log("实际的网络空闲等待时长gap = " + gap + ">>>计算的下一次心跳时长nextTime = " + nextTime, 0);
        if (gap >= nextTime) {
            if (this.heartBeatSender != null) {
                //could start heartbeat now. send heartbeat request
                LogUtil.logDebug(TAG, "startHeartBeat 时间到了，发送心跳请求");
                SessionIdGenerator.getInstance().log("startHeartBeat 时间到了，发送心跳请求", 0);
                this.heartBeatSender.send(this);
            }
        } else {
            nextTime -= gap;
            LogUtil.logDebug(TAG, "下一次的心跳时间" + nextTime);
            SessionIdGenerator.getInstance().log("下一次的心跳时间" + nextTime, 0);
            this.scheduleNextHeartBeat(nextTime);
        }

    }

    private long computeNextInterval() {
        if (this.calculator != null) {
            return this.calculator.getInterval();
        } else {
            // Fixed 118000 ms when there is no calculator but a heartbeat context exists; -1
            // otherwise.
            return this.context != null ? 118000L : -1;
        }
    }

    public final synchronized void startHeartBeat() {
        this.stopped = false;
        long nextTime = this.computeNextInterval();
        LogUtil.logDebug(TAG, "startHeartBeat nextTime = " + nextTime);
        SessionIdGenerator.getInstance().log("startHeartBeat nextTime = " + nextTime, 0);
        this.scheduleNextHeartBeat(nextTime);
    }

    @Override
    public final void onResult(int code, String msg) {
        if (this.calculator != null) {
            this.calculator.onResult(code, msg);
        }

        synchronized (this) {
            if (!this.stopped) {
                this.startHeartBeat();
            }
        }
    }

    /**
     * Cancels only the most recent task and clears the calculator's cache.
     */
    public final synchronized void stopHeartBeat() {
        this.stopped = true;
        if (this.scheduler != null && this.lastTaskId != -1) {
            this.scheduler.cancel(this.lastTaskId);
        }

        this.releaseTimer();
    }

    public final void releaseTimer() {
        if (this.calculator != null) {
            this.calculator.clearCache();
        }

    }

    /**
     * Afterwards calculator, context and scheduler are all null, so computeNextInterval gives -1
     * and startHeartBeat schedules nothing.
     */
    public final synchronized void destroy() {
        if (this.lastTaskId != -1) {
            this.stopHeartBeat();
        }

        if (this.calculator != null) {
            this.calculator.reset();
            this.calculator = null;
        }

        this.lastTaskId = -1;
        this.scheduler = null;
        this.context = null;
        this.heartBeatSender = null;
        this.elapsedClock = null;
    }
}
