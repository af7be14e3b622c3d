/*
 * One-method callback that receives a trace id string.
 */
package com.vivo.analytics.listener;

public interface TraceIdCallback {
    void onTraceId(String traceId);
}
