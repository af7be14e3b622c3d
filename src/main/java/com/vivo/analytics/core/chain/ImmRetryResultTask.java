/*
 * Handles the server answer to an immediate retry upload held in a CacheBatch, and returns the
 * same batch. A missing answer interrupts the chain. An acknowledged answer records success and,
 * for some error codes, data cost, then tells the cache stats the retry succeeded. Any other
 * answer delivers code 212 and reports the retry as failed. A pooled RetryUploadCallback carries
 * appId and task params to the cache stats, so failed events can be deleted from storage or a
 * delayed upload scheduled.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.cache.CacheBatch;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.cache.FailedEventCache;
import com.vivo.analytics.core.dispatch2.ProcessorContract;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.http.HttpResponse;

import java.util.List;

/**
 * @classname: ImmRetryResultTask
 * @description: 将即时事件立即重试的结果进行结果处理
 */
public class ImmRetryResultTask extends BaseTask<CacheBatch, CacheBatch> {

    private static final String TAG = "ImmRetryResultHandleTask";

    ImmRetryResultTask(ObjectPool<BaseTask<CacheBatch, CacheBatch>> owner) {
        super(owner, "v-retry-imme");
    }

    @Override
    protected CacheBatch process(CacheBatch cacheBatch) {
        // The response placed in the batch by sendSegment; null means no answer was recorded.
        final HttpResponse response = cacheBatch.getBatchConfig();
        final List<EventEntity> uploadEvents = cacheBatch.getMergeEvents();
        final String batchKey = cacheBatch.getBatchKey();
        final int eventType = taskParams.getEventType();
        final RetryUploadCallback callback = RetryUploadCallback.obtain(appId, taskParams);
        if (response == null) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "response is exception!!!" + ",interrupt");
            }
            // No further task runs, and the unchanged batch returned below is not passed on.
            interrupt();
        } else {
            if (response.isAcknowledged()) {
                // 表示重试上报成功
                reporter.addSuccess(uploadEvents.size(), 1).save();
                // Data cost is recorded only for error codes of 0 or above other than 1: 0 or 2
                // are counted, while 1 and -1 are not.
                if (response.errorCode != 1 && response.errorCode > -1) {
                    reporter.addDataCost(response.getTotalBytes(), 10).save();
                }
                taskParams.getCacheStats().onRetrySuccess(uploadEvents, callback);
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "retry events upload success!");
                }
            } else {
                listener.deliver(Result.obtain().initWithCode(appId,
                        212, "重试上报失败"));
                taskParams.getCacheStats().onRetryFailed(uploadEvents, callback);
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "retry events upload failure!!!");
                }
            }
        }
        // Goes back to its pool once the cache stats calls return, on every path including a null
        // response.
        callback.recycle();
        return cacheBatch;
    }

    private static class RetryUploadCallback extends ObjectPool.Poolable<RetryUploadCallback>
            implements FailedEventCache.UploadCallback {
        private String appId;
        private ProcessorContract taskParams;

        RetryUploadCallback() {
        }

        /**
         * A shared pool of up to two callbacks; obtain fills in the fields and reset clears them.
         */
        private static final ObjectPool<RetryUploadCallback> POOL = new ObjectPool<RetryUploadCallback>(2,
                "CacheAssistCallback", new ObjectPool.PoolFactory<RetryUploadCallback>() {
            @Override
            public RetryUploadCallback create() {
                return new RetryUploadCallback();
            }
        });

        public static RetryUploadCallback obtain(String appId, ProcessorContract taskParams) {
            RetryUploadCallback callback = POOL.acquire();
            if (callback != null) {
                callback.taskParams = taskParams;
                callback.appId = appId;
            }
            return callback;
        }

        public void recycle() {
            POOL.release(this);
        }

        @Override
        public void onResult(boolean isException, List<EventEntity> failedEvents) {
            // Schedules a delayed upload on an exception, then deletes the reported events from
            // storage by id; null events skip the delete.
            if (isException) {
                taskParams.scheduleUploadSchedule("uploadDelaySchedule");
            }
            if (failedEvents != null) {
                taskParams.getStorage().deleteByIds(appId, failedEvents);
            }
        }

        @Override
        protected void reset() {
            taskParams = null;
            appId = null;
        }
    }
}
