/*
 * Adapts the heartbeat interval by probing. getInterval reads a cached HeartbeatRecord, loading it
 * from the store and resetting it when it has expired or is invalid. onResult takes each heartbeat
 * outcome. Three successes in a row save the interval and raise it by 30000 ms, up to 900000 ms.
 * Three failures in a row step it back 30000 ms, not below 118000, and mark it stable. Counters
 * and record are shared state, and onResult is not synchronized.
 */
package com.vivo.im.heartbeat.calc;

import com.vivo.im.heartbeat.model.HeartbeatCallback;
import com.vivo.im.heartbeat.model.HeartbeatContext;
import com.vivo.im.heartbeat.model.HeartbeatRecord;
import com.vivo.im.heartbeat.model.HeartbeatStore;
import com.vivo.im.util3.LogUtil;
import com.vivo.im.util3.SessionIdGenerator;

/**
 * calculator for heartbeat interval
 */
public class HeartbeatCalculator implements HeartbeatCallback {

    /**
     * Number of consecutive successes or failures needed before the interval moves.
     */
    private final int stabilizeCount = 3;

    private HeartbeatContext context;
    public HeartbeatStore store;

    /**
     * Consecutive-result counters; each outcome zeroes the opposite counter.
     */
    private int successCount = 0;
    private int failureCount = 0;

    /**
     * keeps record of the latest heartbeat
     */
    public HeartbeatRecord cachedRecord;

    /**
     * construct from params
     */
    public HeartbeatCalculator(HeartbeatContext context, HeartbeatStore store) {
        // Null arguments are only logged; the object is still built with them.
        if (context == null || store == null) {
            LogUtil.logDebug("HBCalculator", "HBCalculator construct params error");
            LogUtil.logException("HBCalculator construct params error");
        }
        this.context = context;
        this.store = store;
    }

    /**
     * load the heartbeat data record from store
     */
    private synchronized HeartbeatRecord loadRecord() {

        // Loads from the store only on the first call or after clearCache; later calls reuse the
        // cached record.
        if (this.cachedRecord == null && this.store != null) {
            cachedRecord = store.load();
            LogUtil.logDebug("HBCalculator", "先从缓存里面拿缓存的心跳值："
                    + cachedRecord.toJson());

            SessionIdGenerator.getInstance().log("先从缓存里面拿缓存的心跳值："
                    + cachedRecord.toJson(), 0);
        }

        // If the data has not been modified for a long time, you need to re-detect
        if (this.cachedRecord != null) {
            long scale = System.currentTimeMillis() - this.cachedRecord.modifyTime;
            // Expires a record that is older than its validity window or stamped in the future.
            // For example, with updateTime 172800000 (48 h), a record modified 49 h ago is reset.
            if (scale > this.cachedRecord.updateTime || scale < 0) {
                resetRecord();
            }
        }
        //检验心跳配置数据是否合法
        if (this.cachedRecord != null && this.cachedRecord.recordTime == 0L) {
            // A zero interval, as left by the id-only HeartbeatRecord constructor, is treated as
            // invalid and reset.
            resetRecord();
        }

        return cachedRecord;
    }

    /**
     * heartbeat was successful, will test next step
     */
    private void onHeartbeatSuccess() {
        LogUtil.logDebug("HBCalculator", "心跳成功，进行下一步探测");
        SessionIdGenerator.getInstance().log("心跳成功，进行下一步探测", 0);

        this.successCount++;
        this.failureCount = 0;
        LogUtil.logDebug("HBCalculator", "SuccessCount = " + this.successCount);
        SessionIdGenerator.getInstance().log("SuccessCount = " + this.successCount, 0);

        // A stable record keeps its interval; successes are still counted but never advance it.
        if (this.cachedRecord != null && this.cachedRecord.stable) {
            LogUtil.logDebug("HBCalculator", "进入稳定态，不在进行心跳探测");
            SessionIdGenerator.getInstance().log("进入稳定态，不在进行心跳探测", 0);
            return;
        }

        if (this.successCount < stabilizeCount) {
            return;
        }

        if (this.cachedRecord != null) {
            this.successCount = 0;
            // Example: 118000 after three successes gives 148000. 880000 would give 910000, which
            // is over the 900000 ms cap, so the record turns stable instead.
            long nextTime = this.cachedRecord.recordTime + 30000;
            if (nextTime > 15 * 60 * 1000) {
                LogUtil.logDebug("HBCalculator", "心跳时间超过上限时间");
                SessionIdGenerator.getInstance().log("心跳时间超过上限时间", 0);
                this.cachedRecord.stable = true;
            }

            LogUtil.logDebug("HBCalculator", "连续三次心跳，缓存HBTime: " + this.cachedRecord.recordTime);
            SessionIdGenerator.getInstance().log("连续三次心跳，缓存HBTime: " + this.cachedRecord.recordTime, 0);
            // Saves before raising the interval, so the store holds the last interval proven by
            // three successes while the cache holds the next one to try.
            store.save(this.cachedRecord);

            if (nextTime <= 15 * 60 * 1000) {
                this.cachedRecord.recordTime = nextTime;
            }
        }
    }

    /**
     * heartbeat was fail
     */
    private void onHeartbeatFailure() {
        LogUtil.logDebug("HBCalculator", "心跳失败，进行下一次探测");
        SessionIdGenerator.getInstance().log("心跳失败，进行下一次探测", 0);

        this.failureCount++;
        this.successCount = 0;

        SessionIdGenerator.getInstance().log("mFailureCount = " + this.failureCount, 0);

        // Fewer than three failures in a row, or no loaded record, leave the interval as it is.
        if (this.failureCount < stabilizeCount || this.cachedRecord == null) {
            return;
        }

        if (this.cachedRecord.stable) {
            // Three failures even at a stable interval restart probing from 118000 ms.
            resetRecord();
            SessionIdGenerator.getInstance().log("稳定态依旧连续失败3次，重新开始计算心跳", 0);
        } else {
            this.failureCount = 0;
            this.cachedRecord.stable = true;

            // Example: 178000 steps back to 148000; 130000 would give 100000 and is raised to the
            // 118000 floor.
            long nextTime = this.cachedRecord.recordTime - 30000;
            nextTime = (nextTime < 118000) ? 118000 : nextTime;
            this.cachedRecord.recordTime = nextTime;
            store.save(this.cachedRecord);
            SessionIdGenerator.getInstance().log("连续失败3次后，记录稳定态，心跳值回退到上一个阶段，" +
                    "回退后的心跳值为 nextTime = " + nextTime, 0);
        }
    }

    private void resetRecord() {
        // Fields are reset only when both the record and the context are present, but saving
        // happens whenever a store is set.
        if (this.cachedRecord != null && this.context != null) {
            this.cachedRecord.stable = false;
            this.cachedRecord.recordTime = 118000;
            // Validity window of 48 hours, 172800000 ms, which loadRecord checks.
            this.cachedRecord.updateTime = 48 * 60 * 60 * 1000;
            this.cachedRecord.modifyTime = System.currentTimeMillis();
        }
        if (store != null) {
            store.save(this.cachedRecord);
        }
    }

    /**
     * gets the heartbeat interval in milliseconds
     */
    public final long getInterval() {
        HeartbeatRecord record = this.loadRecord();
        // Falls back to 118000 ms when nothing could be loaded, as after reset.
        return record != null ? record.recordTime : 118000;
    }

    @Override
    public final void onResult(int errorcode, String errmsg) {
        LogUtil.logDebug("HBCalculator", "收到心跳请求回执了： code = " + errorcode
                + ", err = " + errmsg + ", mSuccessCount = " + this.successCount);
        SessionIdGenerator.getInstance().log("收到心跳请求回执了： code = " + errorcode
                + ", err = " + errmsg + ", mSuccessCount = " + this.successCount, 0);

        // Zero means success; any other code counts as a failure.
        if (errorcode == 0) {
            this.onHeartbeatSuccess();
        } else {
            this.onHeartbeatFailure();
        }
    }

    /**
     * reset
     */
    public final synchronized void reset() {
        // After this, getInterval returns the 118000 default and no result handler saves anything.
        this.context = null;
        this.store = null;
        this.cachedRecord = null;
    }

    public final synchronized void clearCache() {
        // Keeps the store, so the next getInterval reloads the record from it.
        this.cachedRecord = null;
    }
}
