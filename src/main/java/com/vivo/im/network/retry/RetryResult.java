/*
 * Immutable record of one reconnect round: how many tries were made, the cycle length and whether
 * it was canceled. toString prints, for example, RetryResult{retryCount=3, retryCycle=5000,
 * canceled=false}.
 */
package com.vivo.im.network.retry;

/**
 * Outcome of one reconnect round that RetryConnector hands to its RetryListener.
 */
public class RetryResult {
    public final int retryCount;
    public final long retryCycle;
    public final boolean canceled;

    public RetryResult(int retryCount, long retryCycle, boolean canceled) {
        this.retryCount = retryCount;
        this.retryCycle = retryCycle;
        this.canceled = canceled;
    }

    @Override
    public String toString() {
        return "RetryResult{retryCount=" + retryCount + ", retryCycle=" + retryCycle + ", canceled=" + canceled + "}";
    }
}
