/*
 * Forwards analytics events to EventTransferProxy, logging each call first and catching any
 * Exception so a reporting failure never reaches the caller.
 */
package com.vivo.livewallpaper.behavior.analytics;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.HashMap;
import java.util.Map;

public class DataAnalyticsUtils {
    /**
     * The proxy receives appId joined to eventId with "|", so "A637" and "10001" become
     * "A637|10001". startTime and duration pass through unchanged.
     */
    public static void reportSingleEvent(String appId, String eventId, long startTime, long duration, HashMap<String, String> params) {
        LogUtils.debug("DataAnalyticsUtils", String.format("eventId{%s}, startTime{%s}, duration{%s}, params[%s]", eventId, startTime, duration, params));
        try {
            EventTransferProxy.singleEvent(appId, appId + "|" + eventId, startTime, duration, params);
        } catch (Exception e) {
            LogUtils.errorWithThrowable("DataAnalyticsUtils", "singleEvent() Exception:", e);
        }
    }

    /**
     * Joins the ids the same way as reportSingleEvent. pierceParams is forwarded as given,
     * including null.
     */
    public static void reportTraceEvent(String appId, String eventId, Map pierceParams, HashMap<String, String> params) {
        LogUtils.debug("DataAnalyticsUtils", String.format("eventId{%s}, pierceParams{%s}, params[%s]", eventId, pierceParams, params));
        try {
            EventTransferProxy.traceEvent(appId, appId + "|" + eventId, pierceParams, params);
        } catch (Exception e) {
            LogUtils.errorWithThrowable("DataAnalyticsUtils", "traceEvent() Exception:", e);
        }
    }
}
