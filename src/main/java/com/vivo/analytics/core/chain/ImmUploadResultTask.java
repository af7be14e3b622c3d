/*
 * Turns the server answer to an immediate upload into results for the caller, and returns the
 * uploaded events. Acknowledged uploads interrupt the chain, record success and report the merged
 * events as uploaded. A network error or a server rejection reports them as failed and delivers
 * code 213. Every non-null answer also delivers a per-event result with a code and message. Later
 * tasks therefore only see the events when the upload was not acknowledged. A pooled
 * ImmUploadCallback lets the cache stats delete events from storage or schedule a delayed upload.
 */
package com.vivo.analytics.core.chain;

import android.text.TextUtils;

import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.cache.CacheBatch;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.cache.FailedEventCache;
import com.vivo.analytics.core.dispatch2.ProcessorContract;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.http.HttpResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmUploadResultTask extends BaseTask<CacheBatch, List<Event>> {
    private static final String TAG = "ImmFailedStorageTask";

    ImmUploadResultTask(ObjectPool<BaseTask<CacheBatch, List<Event>>> owner) {
        super(owner, "v-imm-result");
    }

    private String encodeMsg(String msg, int eventType, String data) {
        // Only in verbose logging with a non-empty batch key is the message wrapped as JSON with
        // the event type; a JSON error falls back to the plain message.
        if (Logger.VERBOSE) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("msg", msg);
                    msgJson.put("eventType", eventType);
                    msgJson.put("data", data);
                    return msgJson.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return msg;
    }

    @Override
    protected List<Event> process(CacheBatch cacheBatch) {
        final HttpResponse response = cacheBatch.getBatchConfig();
        final List<Event> uploadedEvents = cacheBatch.getEvents();
        final List<EventEntity> uploadMerges = cacheBatch.getRetryEvents();
        final String batchKey = cacheBatch.getBatchKey();
        final int eventType = taskParams.getEventType();
        if (response == null) {
            // A missing answer ends the chain without delivering any result.
            interrupt();
        } else {
            final ImmUploadCallback callback = ImmUploadCallback.obtain(appId, taskParams);
            int resultCode = 200;
            String encodeMsg;
            if (response.isAcknowledged()) {
                // 表示上报成功
                interrupt();
                reporter.addSuccess(uploadedEvents.size(), 1).save();
                if (response.errorCode != 1 && response.errorCode > -1) {
                    reporter.addDataCost(response.getTotalBytes(), 10).save();
                }
                encodeMsg = encodeMsg("upload successfully! ", eventType, batchKey);
                taskParams.getCacheStats().onMergeUploaded(uploadMerges, callback);
            } else if (!response.isErrorFree()) {
                // 有网络异常
                encodeMsg = encodeMsg("has occurred a network exception! ", eventType, batchKey);
                // The error's code is shifted by 200: a code of 5 gives result code 205.
                resultCode = response.error.getCode() + 200;
                taskParams.getCacheStats().onMergeFailed(uploadMerges, callback);
                listener.deliver(Result.obtain().initWithCode(appId,
                        213, "实时埋点上报失败"));
            } else {
                // 表示服务判断失败
                encodeMsg = encodeMsg("server return exception! ", eventType, batchKey);
                // Covers an answer that is neither acknowledged nor a network error.
                resultCode = 209; // 单个实时上报失败
                taskParams.getCacheStats().onMergeFailed(uploadMerges, callback);
                listener.deliver(Result.obtain().initWithCode(appId,
                        213, "实时埋点上报失败"));
            }
            // Delivered on all three outcomes, with 200 on success.
            listener.deliver(Result.obtain().initWithEvents(appId, uploadedEvents, resultCode, encodeMsg));
            callback.recycle();
        }
        return uploadedEvents;
    }

    private static class ImmUploadCallback extends ObjectPool.Poolable<ImmUploadCallback>
            implements FailedEventCache.UploadCallback {
        private String appId;
        private ProcessorContract taskParams;

        ImmUploadCallback() {
        }

        private static final ObjectPool<ImmUploadCallback> POOL = new ObjectPool<ImmUploadCallback>(2,
                "CacheAssistCallback", new ObjectPool.PoolFactory<ImmUploadCallback>() {
            @Override
            public ImmUploadCallback create() {
                return new ImmUploadCallback();
            }
        });

        public static ImmUploadCallback obtain(String appId, ProcessorContract taskParams) {
            ImmUploadCallback callback = POOL.acquire();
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
            // Deletes the reported events first, then schedules a delayed upload if the upload hit
            // an exception.
            if (failedEvents != null) {
                taskParams.getStorage().deleteByIds(appId, failedEvents);
            }
            if (isException) {
                taskParams.scheduleUploadSchedule("uploadDelaySchedule");
            }
        }

        @Override
        protected void reset() {
            taskParams = null;
            appId = null;
        }
    }
}
