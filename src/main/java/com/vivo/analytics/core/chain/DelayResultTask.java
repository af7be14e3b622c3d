/*
 * Last step of a delayed upload: settles the segment's rows by the upload outcome and frees one
 * delayed sending slot.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.cache.EventSegment;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.log.Logger;

/**
 * After a delayed upload: a sent segment's rows are deleted, a failed one goes back to be sent
 * later; the upload's slot is freed.
 */
class DelayResultTask extends BaseTask<EventSegment, EventSegment> {
    private static final String TAG = "DelayResultTask";

    DelayResultTask(ObjectPool<BaseTask<EventSegment, EventSegment>> owner) {
        super(owner, "v-delay-result");
    }

    @Override
    protected EventSegment process(EventSegment segment) {
        boolean sent = segment.isSuccess();
        // releaseSegment runs on success and restoreSegment on failure; either way count is the
        // row figure that gets logged.
        int count = sent
                ? taskParams.getStorage().releaseSegment(appId, segment)
                : taskParams.getStorage().restoreSegment(appId, segment);
        // Decremented on both paths, so a failed upload also frees its slot; skipping this would
        // leave the count of running delayed uploads too high.
        int sending = taskParams.getDelaySendingCounter().decrementAndGet();
        if (Logger.DEBUG) {
            Logger.debug(TAG, action + ": " + count + " rows " + (sent ? "deleted" : "kept") + ", still sending: " + sending);
        }
        return segment;
    }
}
