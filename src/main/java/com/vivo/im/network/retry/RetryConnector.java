/*
 * Drives reconnect attempts through a chain of retry cycles. retryConnect is throttled to once per
 * 60 seconds. It resets state, probes the link with checkConnect and, on failure, schedules
 * retryConnectReal after the current cycle's delay. Each attempt then either resets (on success or
 * a broken connection) or advances the cycle and reschedules until no cycle remains. cycleData,
 * retryCount, retryTaskId and lastRetryTime are shared between the entry point, the scheduler
 * callback and the ThreadManager worker. Final results go to RetryListener, and per-attempt
 * outcomes go to RetryStatusListener.
 */
package com.vivo.im.network.retry;

import com.vivo.im.clock.Clock;
import com.vivo.im.network.connect.ConnectChecker;
import com.vivo.im.timer.Scheduler;
import com.vivo.im.log.Logger;
import com.vivo.libnet.core.ThreadManager;

public class RetryConnector {

    private ConnectChecker netRequest;
    private CycleProvider cycleProvider;
    private RetryListener retryListener;
    private RetryStatusListener statusListener;
    private Scheduler scheduler;
    private Clock clock;
    private Logger logger;
    /**
     * Clock reading of the last accepted retryConnect. It is 0 after a reset, so the next trigger
     * passes the 60-second gate once uptime exceeds 60 seconds.
     */
    private long lastRetryTime = 0;
    /**
     * Id returned by the scheduler; 0 means no task is pending, which cancelRetryTask relies on.
     */
    private int retryTaskId;
    /**
     * Attempts made since the last reset, counted across all cycles.
     */
    private int retryCount = 0;
    /**
     * Null until the first resetRetryState. Every path that dereferences it runs only after such a
     * reset.
     */
    private RetryCycleData cycleData;

    public RetryConnector(ConnectChecker netRequest,
                          CycleProvider cycleProvider,
                          RetryListener retryListener,
                          Scheduler scheduler,
                          RetryStatusListener statusListener,
                          Clock clock,
                          Logger logger) {
        this.netRequest = netRequest;
        this.cycleProvider = cycleProvider;
        this.retryListener = retryListener;
        this.scheduler = scheduler;
        this.statusListener = statusListener;
        this.clock = clock;
        this.logger = logger;

        retryTaskId = 0;
    }

    /**
     * The scheduler callback only hands the work to a ThreadManager worker, so the connect attempt
     * does not run on the scheduler's thread. With a null scheduler nothing is scheduled and the
     * chain ends quietly.
     */
    private void scheduleRetry() {
        logger.printTagged("ConnectRetryBusiness", "retryConnectWithTimer");
        if (scheduler != null) {
            retryTaskId = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            retryConnectReal(); // 回归到异步线程进行连接
                        }
                    });
                }
            }, cycleData.cycleMillis);
        }
    }

    /**
     * Clears the counters and takes a new first cycle from the provider. It drops the task id
     * without cancelling it, so callers cancel first whenever a task may still be pending.
     */
    private void resetRetryState() {
        retryTaskId = 0;
        retryCount = 0;
        lastRetryTime = 0;
        cycleData = cycleProvider.nextCycle();
    }

    /**
     * connectCode as interpreted here: negative means the connection was torn down, zero means
     * connected, and positive means this attempt failed. A negative code notifies neither
     * listener.
     */
    private void retryConnectReal() {

        retryCount++;
        int connectCode = netRequest.getConnectCode();
        logger.printError("ConnectRetryBusiness",
                "retryConnectReal connectCode : " + connectCode);
        if (connectCode < 0) {
            // 连接已经中断，重置环境
            resetRetryState();
        } else if (connectCode == 0) {
            // lastRetryTime marks when retryConnect accepted the trigger, so cost is the time
            // since then and covers every attempt in the run.
            logger.printError("ConnectRetryBusiness",
                    "retry connect success。 total retry count: " + retryCount
                            + ", cost: " + (clock.elapsedRealtime() - lastRetryTime) +
                            " mRetryCycleData: " + cycleData.toString());
            if (statusListener != null) {
                statusListener.onRetrySuccess();
            }
            // 重试成功
            if (retryListener != null) {
                retryListener.onRetryResult(new RetryResult(retryCount, cycleData.cycleMillis, false));
            }
            resetRetryState();
        } else {
            // 建联失败, 查看剩余周期，判断是否停止重试
            logger.printError("ConnectRetryBusiness",
                    "retry connect failed。 total retry count: " + retryCount +
                            ", cost: " + (clock.elapsedRealtime() - lastRetryTime) +
                            ", mLastRetryTriggerTime: " + lastRetryTime + " mRetryCycleData: " + cycleData.toString());

            if (statusListener != null) {
                statusListener.onRetryFailed();
            }
            // The attempt count lives on the cycle object itself. Example: a 5000 ms cycle with
            // maxRetryCount 3 and a 30000 ms successor retries every 5000 ms. After the third
            // failure its count reaches 3 and the chain moves to the 30000 ms cycle, or stops if
            // there is no successor.
            RetryCycleData curData = cycleData;
            RetryCycleData nextData = null;
            curData.curRetryCount++;
            if (curData.curRetryCount >= curData.maxRetryCount) {
                if (curData.nextCycleData != null) {
                    nextData = curData.nextCycleData;
                }
            } else {
                nextData = curData;
            }

            // retryTaskId still holds the id of the task that just ran. If that id is positive,
            // notifyRetryStopped cancels it and reports a result with canceled set before the
            // reset clears the counts.
            if (nextData == null) {
                // 下个重试周期不存在，停止重试
                notifyRetryStopped();
                resetRetryState(); // 重置环境
            } else {
                cycleData = nextData;
                scheduleRetry();
            }

        }
    }

    /**
     * Returns true only when a positive task id was pending, which is what lets notifyRetryStopped
     * report.
     */
    private boolean cancelRetryTask() {
        // 停止任务
        if (scheduler != null && retryTaskId > 0) {
            logger.printError("ConnectRetryBusiness", "stop retry task");
            scheduler.cancel(retryTaskId);
            retryTaskId = 0;
            return true;
        } else {
            logger.printError("ConnectRetryBusiness", "no retry task need stop");
            return false;
        }
    }

    public final synchronized void retryConnect() {
        // All three collaborators must be set; otherwise the trigger is ignored with a warning.
        if (netRequest == null || cycleProvider == null || retryListener == null) {
            logger.printWarning("ConnectRetryBusiness",
                    "retryConnect error, mNetRequest == null ||" +
                            " mRetryConfig == null || mIReporter == null");
            return;
        }
        long curElapsedRealtime = clock.elapsedRealtime();
        long intervalDiff = curElapsedRealtime - lastRetryTime;
        logger.printError("ConnectRetryBusiness",
                "curElapsedRealtime - mLastRetryTriggerTime = " + intervalDiff
                        + ";  curElapsedRealtime = " + curElapsedRealtime +
                        "; mLastRetryTriggerTime = " + lastRetryTime);
        // Throttle against the last accepted trigger. Example: a trigger accepted at uptime 100000
        // makes a call at 150000 differ by 50000, so it is dropped, while a call at 170000
        // proceeds.
        if (intervalDiff > 60 * 1000) {
            logger.printError("ConnectRetryBusiness", "try reconnect");

            // Any retry chain still pending is cancelled and reported as stopped before starting
            // over.
            notifyRetryStopped();

            resetRetryState(); // 重置环境
            // Stamped after the reset, because the reset zeroes it.
            lastRetryTime = clock.elapsedRealtime();
            // The heartbeat probe decides whether retries are needed at all. Success reports a
            // zero-count result; failure schedules the first delayed attempt.
            netRequest.checkConnect(new ConnectChecker.CheckListener() {

                @Override
                public void onSuccess() {
                    logger.printError("ConnectRetryBusiness", "heartBeatRequest success, not need reconnect");
                    if (retryListener != null) {
                        retryListener.onRetryResult(new RetryResult(0, 0, false));
                    }
                    resetRetryState(); // 重置环境
                }

                @Override
                public void onFailure() {
                    scheduleRetry();
                }
            });
        } else {
            logger.printError("ConnectRetryBusiness", "同一周期内，不处理其他的超时");
        }
    }

    /**
     * Reports a cancelled result, with the counts so far, only when a pending task was actually
     * cancelled.
     */
    public final void notifyRetryStopped() {
        if (cancelRetryTask() && retryListener != null) {
            retryListener.onRetryResult(new RetryResult(retryCount, cycleData.cycleMillis, true));
        }
    }

}
