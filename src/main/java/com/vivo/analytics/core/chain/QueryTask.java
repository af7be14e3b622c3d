/*
 * Checks whether a delayed upload may go ahead, and if so reads the next batch of stored events.
 * It checks, in order, the delayed connection count, identifier validity, disabled reporting,
 * network type and traffic limit. Each refusal interrupts the chain and, except the connection
 * check, delivers a result code. It then applies request params, queries up to 50 events, and
 * backs off if they clash with an in-flight merge or retry. Otherwise it bumps the shared sending
 * counters and returns the segment. Code 1001 is delivered when stored events remain.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.cache.EventSegment;
import com.vivo.analytics.core.device.FeatureUtil;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.device.SdkConstants;
import com.vivo.analytics.core.log.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class QueryTask extends BaseTask<Integer, EventSegment> {

    private static final String TAG = "QueryTask";

    public QueryTask(ObjectPool<BaseTask<Integer, EventSegment>> owner) {
        super(owner, "v-query");
    }

    private void reportNullData(String appId, int eventType) {
        interruptWithError(appId, eventType, "null data: " + appId + "," + eventType, 210);
    }

    private void interruptWithError(String appId, int eventType, String msg, int errorCode) {
        super.interrupt();
        // Interrupts before delivering, so the chain is already ended when the listener gets the
        // error.
        listener.deliver(Result.obtain().initWithCodeAndMessage(appId, errorCode, action, msg));
    }

    @Override
    protected EventSegment process(Integer i) {
        final int eventType = taskParams.getEventType();
        // 延时连接计数
        final AtomicInteger delayCounter = taskParams.getCounter(11);
        // After a reset that is not intercepted, the increment further down makes the count start
        // again at 1.
        if (delayCounter.get() >= SdkConstants.MAX_DELAY_COUNT) {
            // 连接数已达上限: 重置计数, 仍有延时上报在发送或本次为继续上报时拦截此次查询
            delayCounter.set(0); // 重置计数器
            boolean intercept = taskParams.getDelaySendingCounter().get() != 0 || "uploadDelayContinue".equals(action);
            if (Logger.DEBUG) {
                Logger.debug(TAG, "no delay connection can use, " +
                        " appId: " + appId + ", eventType: " + eventType
                        + " , action" + action
                        + ", still sending delay count : " + taskParams.getDelaySendingCounter().get()
                        + (intercept ? " can not send " : ""));
            }
            if (intercept) {
                interrupt();
                return null;
            }
        }
        if (Logger.DEBUG) {
            Logger.info(TAG, "apply():50, appId: " + appId + ", eventType: " + eventType);
        }
        int netType = FeatureUtil.getNetType();
        // Invalid identifiers stop the upload with code 404; the message carries no appId.
        if (context.getParams().isInvalid(
                taskParams.getAppInfo().getImei(), taskParams.getAppInfo().getOaid())) {
            interruptWithError(appId, eventType, "intercept upload data for invalid identifier: ", 404);
            return null;
        }
        if (taskParams.getAppInfo().isReportDisabled()) {
            interrupt();
            String msg = "intercept upload data for disable report: " + appId + "," + eventType;
            listener.deliver(Result.obtain().initWithCodeAndMessage(appId, 406, action, msg));
            return null;
        }
        if (taskParams.getAppInfo().isNetTypeBlocked(netType)
                || taskParams.getAppInfo().isNetTypeRestricted(netType)) {
            interrupt();
            String msg = "limit by netType:" + netType + "," + appId + "," + eventType;
            listener.deliver(Result.obtain().initWithCodeAndMessage(appId, 401, action, msg));
            return null;
        }
        // Traffic control refuses with code 407.
        if (taskParams.getParamStore().isLimited(0, taskParams.getAppConfig(), netType)) {
            // 流量控制不上报
            interrupt();
            listener.deliver(Result.obtain().initWithCodeAndMessage(appId, 407, action,
                    "upload failed for traffic status limit !"));
            return null;
        }
        // Request params are applied with the value 50, the same count later passed to
        // queryEventsToReport, and are recycled right after.
        RequestParams request = extra.create(taskParams, callback, action);
        request.apply(50);
        request.recycle();
        int totalCount = taskParams.getStorage().getEventCount(appId);
        if (totalCount <= 0) {
            reportNullData(appId, eventType);
            return null;
        }
        // Each refusal below returns after interrupt, so whatever is returned is not passed to any
        // later task.
        EventSegment segment = taskParams.getStorage().queryEventsToReport(appId, 50);
        if (segment == null || segment.events == null || segment.events.isEmpty()) {
            reportNullData(appId, eventType);
            return segment;
        }
        List<EventEntity> events = segment.events;
        // Events already held by an immediate merge or retry are restored to storage and left for
        // later, without touching the counters.
        if (taskParams.getCacheStats().conflictsWithMerge(events)
                || taskParams.getCacheStats().conflictsWithRetry(events)) {
            interrupt();
            taskParams.getStorage().restoreSegment(appId, segment);
            if (Logger.DEBUG) {
                Logger.debug(TAG, " appId: " + appId + ", eventType: " + eventType
                        + " delayUpload interrupt for imm merge or retry task");
            }
            return segment;
        }
        if (segment.head != null) { // 从失败缓存中移除本次查询到的事件
            taskParams.getCacheStats().removeQueried(segment.head.getId(), segment.events);
        }
        // 延时上报连接个数+1
        int num = taskParams.getDelaySendingCounter().incrementAndGet();
        delayCounter.getAndIncrement();
        if (Logger.DEBUG) {
            Logger.debug(TAG, " appId: " + appId + ", eventType: " + eventType +
                    " add one delay connection , current connection : " + delayCounter.get() + " , " + num + " is sending");
        }
        // Compares the stored total with this batch: 120 stored and 50 queried leaves 70, so code
        // 1001 is delivered with action uploadDelayContinue.
        int leftEvents = totalCount - events.size();
        if (Logger.DEBUG) {
            Logger.info(TAG, "query data: " + appId + "," + eventType + "," + events.size() + " , still has " + leftEvents);
        }
        if (leftEvents > 0) {
            listener.deliver(
                    Result.obtain().initWithCodeAndMessage(appId, 1001, "uploadDelayContinue", ""));
        }
        return segment;
    }
}
