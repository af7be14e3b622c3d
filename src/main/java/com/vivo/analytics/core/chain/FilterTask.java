/*
 * Sorts each event of a batch into one of three queues from task params: a delay queue for events
 * held back, and an immediate and a persistent queue for events cleared to upload. An event is
 * held back when it is marked for delay or, failing that, when uploads are intercepted for
 * identifiers or reporting is disabled. A non-immediate event on a network other than type 1 is
 * also held back when it hits a net or traffic limit. Each kind of block reports its own code.
 * Afterwards the task reports which queues are non-empty, adds created counts to the reporter, and
 * returns the batch unchanged.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.device.FeatureUtil;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtil;
import com.vivo.analytics.core.log.Logger;

import java.util.List;

public class FilterTask extends BaseTask<List<Event>, Object> {

    private static final String TAG = "FilterTask";

    FilterTask(ObjectPool<BaseTask<List<Event>, Object>> owner) {
        super(owner, "v-filter");
    }

    @Override
    protected List<Event> process(List<Event> events) {
        if (Logger.DEBUG) {
            Logger.info(TAG, "Chain appId: " + appId + ", events:" + events);
        }

        // The (10, true) and (10, false) keys name the same immediate and persistent queues that
        // ImmediatePopTask drains.
        EventCache<Event> delayCache = taskParams.getQueue(11, false);
        EventCache<Event> immediateCache = taskParams.getQueue(10, true);
        EventCache<Event> persistentCache = taskParams.getQueue(10, false);

        String msg;
        boolean filter;
        // Each event adds to exactly one of these counters: write when it is cleared for upload,
        // and trackers when it is held back. Their sum is therefore the batch size.
        int write = 0, trackers = 0;
        for (Event event : events) {
            filter = false;
            if (!EventUtil.shouldDelay(event)) {
                // The checks run in a fixed order and stop at the first match, so an event that
                // fails several of them reports only the first code: 405, then 406, then 401, then
                // 407.
                if (context.getParams().shouldInterceptUpload(taskParams.getAppConfig().getLegacyFlags(),
                        taskParams.getAppConfig().isDefaultIdentifiersEnabled())) { // interceptUpload ; should block upload
                    filter = true;
                    trackers++;
                    msg = "intercept upload for invalid identifier:" + appId + "," + taskParams.getEventType();
                    listener.onResult(Result.obtain().initWithEvent(appId, event, 405, msg));
                } else if (taskParams.getAppConfig().shouldSkipReport()) { // disableReportData ; should block upload
                    filter = true;
                    trackers++;
                    msg = "disable report data :" + appId + "," + taskParams.getEventType();
                    listener.onResult(Result.obtain().initWithEvent(appId, event, 406, msg));
                } else if (FeatureUtil.getNetType() != 1 && !EventUtil.isImmediate(event)) { // netStatusNotAllow
                    if (EventUtil.isNetLimited(event, FeatureUtil.getNetType(), taskParams.getAppConfig().getEffectiveNetType())) {
                        filter = true;
                        trackers++;
                        msg = "net limit! curNetType:" + FeatureUtil.getNetType() + "," + appId + "," + taskParams.getEventType();
                        listener.onResult(Result.obtain().initWithEvent(appId, event, 401, msg));
                    } else {
                        // The traffic limit is read from the stats kept under flag 1 of the
                        // parameter store.
                        if (taskParams.getParamStore().isLimited(1, taskParams.getAppConfig(), FeatureUtil.getNetType())) {
                            filter = true;
                            trackers++;
                            listener.onResult(Result.obtain().initWithEvent(
                                    appId, event, 407,
                                    "upload failed for traffic status limit !"));
                        } else {
                            write++;
                        }
                    }
                } else {
                    write++;
                }
            } else {
                trackers++;
                filter = true;
            }

            // A held-back event goes to the delay queue. Otherwise the immediate flag chooses its
            // queue, and the size added is the length EventInitTask stored.
            int eventSize = EventUtil.getEventLength(event);
            if (filter) {
                delayCache.add(event, eventSize);
            } else if (EventUtil.isImmediate(event)) {
                immediateCache.add(event, eventSize);
            } else {
                persistentCache.add(event, eventSize);
            }
        }

        // The sizes checked here include events queued by earlier batches, so codes 1000 and 2000
        // can be reported even when this batch added nothing to that queue.
        if (delayCache.size() > 0) {
            listener.onResult(Result.obtain().initWithCode(appId, 1000,
                    "event in delay cache"));
        }
        if (immediateCache.size() > 0 || persistentCache.size() > 0)   /* immediate event filter */ {
            listener.onResult(Result.obtain().initWithCode(appId, 2000,
                    "event in immediate cache"));
        }

        // Cleared and held-back events are recorded separately, with 1 and 0 as the second
        // argument, and each is saved right after it is added.
        if (write > 0) reporter.addCreate(write, 1).save();
        if (trackers > 0) reporter.addCreate(trackers, 0).save();

        return events;
    }
}
