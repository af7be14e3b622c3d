/*
 * Per-attempt callbacks that RetryConnector fires after a scheduled attempt connects or fails.
 */
package com.vivo.im.network.retry;

/**
 * 监听返回结果
 */
public interface RetryStatusListener {
    void onRetrySuccess();

    void onRetryFailed();
}
