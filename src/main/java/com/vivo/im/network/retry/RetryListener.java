/*
 * Receives the final outcome of a retry run; RetryReport implements it.
 */
package com.vivo.im.network.retry;

/**
 * 监听返回结果
 */
public interface RetryListener {
    void onRetryResult(RetryResult retryResult);
}
