/*
 * A node in a linked list of retry cycles. Each node holds a delay, an attempt limit and a running
 * attempt counter, and points to the cycle used once the limit is reached.
 */
package com.vivo.im.network.retry;

/**
 * 重试周期
 */
public class RetryCycleData {

    /**
     * 重试周期
     */
    long cycleMillis;

    /**
     * 最大的重试次数
     */
    int maxRetryCount;

    /**
     * 指向下一个重试周期
     */
    public RetryCycleData nextCycleData;

    /**
     * 当前的重试次数
     */
    int curRetryCount;

    /**
     * Starts with no successor and zero attempts; cycles are linked by assigning nextCycleData.
     */
    public RetryCycleData(long cycleMillis, int maxRetryCount) {
        this.cycleMillis = cycleMillis;
        this.maxRetryCount = maxRetryCount;
        this.nextCycleData = null;
        this.curRetryCount = 0;
    }

    @Override
    public String toString() {
        return "[RetryCycleData] mCurRetryCount: " + curRetryCount
                + "; mRetryCycle: " + cycleMillis + "; mMaxRetryCount: " + maxRetryCount;
    }
}
