/*
 * Builds the JSON rows of the new immediate events, adds the failed rows waiting to be merged, and
 * sends them all in one request. The batch keeps both lists so the result step can tell them
 * apart.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.cache.CacheBatch;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventJsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends immediate events at once, together with earlier failed ones waiting to be merged, in one
 * POST to the app's immediate URL.
 */
class ImmSendTask extends BaseTask<List<Event>, CacheBatch> {

    ImmSendTask(ObjectPool<BaseTask<List<Event>, CacheBatch>> owner) {
        super(owner, "v-imm-send");
    }

    @Override
    protected CacheBatch process(List<Event> events) {
        CacheBatch batch = new CacheBatch();
        batch.setEvents(events);
        List<EventEntity> merges = taskParams.getCacheStats().getMergeEvents();
        batch.setRetryEvents(merges);
        EventJsonBuilder builder = taskParams.getJsonBuilder();
        List<EventEntity> rows = new ArrayList<>();
        for (Event event : events) {
            rows.add(builder.build(event, -1, context.getParams(), taskParams.getAppInfo()));
        }
        // Fresh rows come first, then the merge rows; a null merge list sends only the fresh rows.
        List<EventEntity> all = new ArrayList<>(rows);
        if (merges != null) {
            all.addAll(merges);
        }
        // The key has the form <appId>-imm-<current millis>.
        batch.setBatchKey(appId + "-imm-" + System.currentTimeMillis());
        sendSegment(batch, all);
        // Only the rows built here are released; the merge rows stay referenced by the batch as
        // its retry events.
        for (EventEntity row : rows) {
            row.release();
        }
        return batch;
    }
}
