/*
 * Resends the failed immediate rows waiting for retry as one batch, or sends nothing when none
 * wait.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.cache.CacheBatch;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.device.ObjectPool;

import java.util.List;

/** Sends the failed immediate events waiting for retry again, in one POST. */
class RetrySendTask extends BaseTask<String, CacheBatch> {

    RetrySendTask(ObjectPool<BaseTask<String, CacheBatch>> owner) {
        super(owner, "v-retry-send");
    }

    @Override
    protected CacheBatch process(String unused) {
        List<EventEntity> retries = taskParams.getCacheStats().getRetryEvents();
        // With nothing to retry, the task calls interrupt() and returns null instead of sending an
        // empty request.
        if (retries == null || retries.isEmpty()) {
            interrupt();
            return null;
        }
        CacheBatch batch = new CacheBatch();
        batch.setMergeEvents(retries);
        // The key has the form <appId>-retry-<millis>, which keeps retry batches apart from
        // <appId>-imm- batches.
        batch.setBatchKey(appId + "-retry-" + System.currentTimeMillis());
        sendSegment(batch, retries);
        return batch;
    }
}
