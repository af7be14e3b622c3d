package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.cache.CacheBatch;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.event.EventJsonBuilder;
import com.vivo.analytics.core.http.HttpRequest;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/** Sends the failed immediate events waiting for retry again, in one POST. */
class RetrySendTask extends BaseTask<String, CacheBatch> {

    RetrySendTask(ObjectPool<BaseTask<String, CacheBatch>> owner) {
        super(owner, "v-retry-send");
    }

    @Override
    protected CacheBatch process(String unused) {
        List<EventEntity> retries = taskParams.getCacheStats().getRetryEvents();
        if (retries == null || retries.isEmpty()) {
            interrupt2();
            return null;
        }
        CacheBatch batch = new CacheBatch();
        batch.setMergeEvents(retries);
        batch.setBatchKey(appId + "-retry-" + System.currentTimeMillis());
        EventJsonBuilder builder = taskParams.getJsonBuilder();
        EventEntity head = builder.buildEntity(context.getParams(), taskParams.getAppConfig());
        JSONObject body = builder.buildSegmentJson(retries, head.getData(), context.getParams(), taskParams.getAppConfig());
        head.recycle();
        if (body != null) {
            HttpRequest request = taskParams.getUploader().buildRequest(body.toString(), batch.getBatchKey(),
                    taskParams.getEventType(), true, Collections.<String>emptySet(), context,
                    taskParams.getAppConfig(), taskParams.getParamStore());
            batch.setBatchConfig(taskParams.getUploader().execute(request, taskParams.getAppConfig().isSplAllowed()).getResult());
        }
        return batch;
    }
}
