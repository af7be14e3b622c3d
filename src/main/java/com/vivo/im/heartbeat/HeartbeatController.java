/*
 * Forwards start and stop to a HeartBeatManager and toggles the stable flag on its calculator's
 * cached record, reporting and saving each change. Every public method synchronizes on the
 * controller, so these calls never interleave across threads. After release the manager is null,
 * and start, stop and update do nothing until a new manager is assigned.
 */
package com.vivo.im.heartbeat;

import com.vivo.im.heartbeat2.HeartBeatManager;
import com.vivo.im.heartbeat.calc.HeartbeatCalculator;
import com.vivo.im.heartbeat.model.Clock;
import com.vivo.im.heartbeat.model.HeartbeatContext;
import com.vivo.im.heartbeat.model.HeartbeatSender;
import com.vivo.im.heartbeat.model.HeartbeatStore;
import com.vivo.im.heartbeat.model.TaskScheduler;
import com.vivo.im.report.event.ReportManager;
import com.vivo.im.report.event.StableReport;
import com.vivo.im.util3.LogUtil;
import com.vivo.im.util3.SessionIdGenerator;

public class HeartbeatController {

    public HeartbeatStore store;

    public TaskScheduler scheduler;

    public HeartbeatSender requestSender;

    public HeartbeatContext context;

    public Clock clock;

    public final synchronized void startHeartbeat() {
        LogUtil.logDebug("HBController", "startHB mManager = " + this.heartbeatManager);
        // releaseTimer runs before startHeartBeat, so a repeated start first releases the
        // manager's timer.
        if (this.heartbeatManager != null) {
            this.heartbeatManager.releaseTimer();
            this.heartbeatManager.startHeartBeat();
        }
    }

    public final synchronized void stopHeartbeat() {
        LogUtil.logWarn("HBController", "stopHB");
        if (this.heartbeatManager != null) {
            this.heartbeatManager.stopHeartBeat();
        }
    }

    public final synchronized void updateHeartbeatState() {
        HeartBeatManager manager = this.heartbeatManager;
        if (manager != null && manager.calculator != null) {
            HeartbeatCalculator calculator = manager.calculator;
            // Without a cached record there is nothing to toggle, so no report is sent and nothing
            // is saved.
            if (calculator.cachedRecord != null) {
                if (calculator.cachedRecord.stable) {
                    LogUtil.logDebug("HBCalculator", "更新心跳状态, 由稳定态更新为不稳定态");
                    SessionIdGenerator.getInstance().log("更新心跳状态, 由稳定态更新为不稳定态", 0);
                    calculator.cachedRecord.stable = false;
                    // Going unstable resets recordTime to 118000, whatever its earlier value.
                    calculator.cachedRecord.recordTime = 118000L;
                    ReportManager.getInstance();
                    StableReport report = ReportManager.newStableReport();
                    report.errorCode = "3001";
                    report.setStableChange(1).report();
                } else {
                    LogUtil.logDebug("HBCalculator", "更新心跳状态为稳定态");
                    SessionIdGenerator.getInstance().log("更新心跳状态为稳定态", 0);
                    calculator.cachedRecord.stable = true;
                    // Going stable shortens recordTime by 30000 but not below 118000, so 200000
                    // becomes 170000 and 130000 becomes 118000.
                    long max = Math.max(calculator.cachedRecord.recordTime - 30000L, 118000L);
                    calculator.cachedRecord.recordTime = max;
                    ReportManager.getInstance();
                    StableReport report = ReportManager.newStableReport();
                    report.errorCode = "3001";
                    // Change code 2 marks unstable to stable, as 1 marks stable to unstable, and
                    // the new recordTime is sent as stableGap.
                    StableReport changeReport = report.setStableChange(2);
                    changeReport.stableGap = String.valueOf(max);
                    changeReport.report();
                }
                // Both branches end here, saving the toggled record through the calculator's
                // store.
                calculator.store.save(calculator.cachedRecord);
            }
        }
    }

    public HeartBeatManager heartbeatManager;

    public final synchronized void release() {
        HeartBeatManager manager = this.heartbeatManager;
        if (manager != null) {
            // Destroys the manager before dropping it, then clears the other collaborators so the
            // controller holds no references.
            manager.destroy();
            this.heartbeatManager = null;
        }
        this.scheduler = null;
        this.requestSender = null;
        this.context = null;
        this.store = null;
        this.clock = null;
    }
}
