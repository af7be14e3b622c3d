/*
 * Writes a list of events to storage and reports the outcome. Each event is built into an entity
 * with the last stored id and split into immediate and other entities. A lookup by id then counts
 * how many reached storage, and missing writes go to the warning reporter. It may signal
 * limitReport, and always delivers a per-event result. Immediate entities go to the failed-event
 * cache and the rest are released. The entity lists are instance fields reused across pooled runs
 * and emptied in reset.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.device.FeatureUtil;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtil;

import java.util.ArrayList;
import java.util.List;

public class StorageTask extends BaseTask<List<Event>, Integer> {
    private static final String TAG = "StorageTask";
    boolean ignoreDelay = false;
    /**
     * All built entities; used afterwards to count how many were stored.
     */
    private final List<EventEntity> insertedEvents = new ArrayList<>();
    private final List<EventEntity> failedEvents = new ArrayList<>();
    private final List<EventEntity> immEvents = new ArrayList<>();

    StorageTask(ObjectPool<BaseTask<List<Event>, Integer>> owner) {
        super(owner, "v-storage");
    }

    private void releaseEntities(List<EventEntity> entities) {
        for (EventEntity entity : entities) {
            entity.release();
        }
        entities.clear();
    }

    @Override
    protected Integer process(List<Event> list) {
        if (Logger.DEBUG) {
            Logger.info(TAG, "apply:" + list);
        }
        // Empty or null input returns 0 without touching storage or delivering a result.
        if (list == null || list.size() == 0) {
            return 0;
        }
        RequestParams request = extra.create(taskParams, callback, action);
        request.apply(list);
        request.recycle();
        // One last id is read before the loop and passed to every entity built in this call.
        int lastSeq = taskParams.getStorage().getLastId(appId);
        for (Event event : list) {
            EventEntity entity = taskParams.getJsonBuilder().build(event, lastSeq,
                    context.getParams(), taskParams.getAppInfo());
            insertedEvents.add(entity);
            // Immediate entities (stored because they could not go at once) are handed to the
            // failed-event cache after the insert. Delayed ones are released at the end.
            if (EventUtil.isImmediate(event)) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "imm failed event add to cache: " + event);
                }
                failedEvents.add(entity);
            } else {
                // Entities of non-immediate events land in immEvents and are released at the end
                // of process.
                immEvents.add(entity);
            }
        }
        if (Logger.DEBUG) { // 埋点调式，打印获得事件细节
            for (int i = 0; i < insertedEvents.size(); i++) {
                Logger.debug(TAG, "SQL_INSERT_11111 mAppId:" + appId + " index: " + i + " EventEntity:" +
                        String.valueOf(insertedEvents.get(i)));
            }
        }
        // The number of entities found again by id counts as saved.
        List<EventEntity> failedToSave = taskParams.getStorage().fetchByIds(appId, insertedEvents);
        int savedCount = failedToSave != null ? failedToSave.size() : 0;
        int totalCount = taskParams.getStorage().getEventCount(appId);
        if (Logger.DEBUG) {
            Logger.debug(TAG, "insert event of count: " + savedCount);
        }
        // With 5 entities built and 3 found, 2 are reported as write failures.
        int failedCount = insertedEvents.size() - savedCount;
        if (failedCount > 0) {
            reporter.addWriteFailed(failedCount);
        }
        int maxCount = taskParams.getAppInfo().getMaxEventCount();
        boolean allow = false;
        // limitReport (code 300) is only possible when ignoreDelay is set, delay is supported and
        // the stored total has reached the app's maximum.
        if (ignoreDelay) {
            allow = totalCount >= maxCount && FeatureUtil.isSupportDelay();
        }
        if (allow) {
            String extraMsg = Logger.DEBUG ? "storage totalCount = " + totalCount + ", upload data" : null;
            listener.deliver(Result.obtain().initWithCodeAndMessage(appId, 300,
                    "limitReport", extraMsg));
        }
        // A single saved entity is enough for code 300; none gives 301.
        int resultCode = savedCount > 0 ? 300 : 301;
        String msg = savedCount > 0 ? "save data success!" : "save events data failed ! ";
        listener.deliver(Result.obtain().initWithEvents(appId, list, resultCode, msg));
        // Immediate entities go to the failed-event cache only after the insert and the results
        // have been delivered.
        taskParams.getCacheStats().cacheFailed(failedEvents); // 加入失败事件缓存
        releaseEntities(immEvents);
        return list.size();
    }

    @Override
    protected void reset() {
        super.reset();
        ignoreDelay = false;
        // The lists are cleared after release so the next use starts empty.
        insertedEvents.clear();
        failedEvents.clear();
        immEvents.clear();
    }
}
