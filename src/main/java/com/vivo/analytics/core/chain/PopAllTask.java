/*
 * Drains in-memory event queues into one list for the next task. The queue read as immCache is
 * always popped. The normal and delayed-normal queues are popped only when delay is unsupported or
 * ignoreDelay is set. An empty result interrupts the chain.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.device.FeatureUtil;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;

public class PopAllTask extends BaseTask<String, List<Event>> {

    /**
     * Set by the caller before the task runs, and reset to false when pooled.
     */
    boolean ignoreDelay = false;

    PopAllTask(ObjectPool<BaseTask<String, List<Event>>> owner) {
        super(owner, "v-pop-all");
    }

    @Override
    protected List<Event> process(String eventId) {
        List<Event> toSave = new ArrayList<>(20);
        EventCache<Event> normalCache = taskParams.getQueue(10, false);
        EventCache<Event> normalDelayCache = taskParams.getQueue(10, true);
        EventCache<Event> immCache = taskParams.getQueue(11, false);

        if (immCache.size() != 0) {
            toSave.addAll(immCache.pop());
        }
        if (!FeatureUtil.isSupportDelay() || ignoreDelay) {
            // 不支持延时上报或忽略延时时, 普通事件也一并取出
            toSave.addAll(normalCache.pop());
            toSave.addAll(normalDelayCache.pop());
        }
        if (toSave.size() == 0) {
            // With nothing drained, the chain stops here and later tasks never get the empty list.
            interrupt();
        }
        return toSave;
    }

    @Override
    protected void reset() {
        super.reset();
        ignoreDelay = false;
    }
}
