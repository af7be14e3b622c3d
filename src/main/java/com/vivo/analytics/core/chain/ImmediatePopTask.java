/*
 * Takes the waiting events for upload, guarded by a shared connection counter for key 10. When
 * both queues are empty it interrupts the chain and gives a connection back if it holds one.
 * Otherwise, if it holds none, it takes one by decrementing the counter, and undoes that and
 * interrupts when the counter drops below zero. It then pops everything from the immediate queue
 * if that queue is non-empty, and from the persistent queue otherwise. The string input is not
 * read.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImmediatePopTask extends BaseTask<String, List<Event>> {

    ImmediatePopTask(ObjectPool<BaseTask<String, List<Event>>> owner) {
        super(owner, "v-imme-pop");
    }

    /**
     * Records whether this task already counts against the connection counter; reset() clears it
     * so a pooled task starts again without one.
     */
    boolean holdsConnection = false;

    @Override
    protected List<Event> process(String eventType) {
        ArrayList<Event> rec = new ArrayList<>(20);

        EventCache<Event> persistentCache = taskParams.getQueue(10, false);
        EventCache<Event> immediateCache = taskParams.getQueue(10, true);
        AtomicInteger connections = taskParams.getCounter(10);

        if (persistentCache.size() == 0 && immediateCache.size() == 0) {
            interrupt();
            if (holdsConnection) {
                connections.getAndIncrement();
                if (Logger.DEBUG) {
                    Logger.debug("Task", "event type : " + taskParams.getEventType() + " , appId : " + appId + " release " +
                            "one immediate connection");
                }
            }
            return rec;
        } else if (!holdsConnection) {
            // For example, a counter at 1 drops to 0 and the pop goes ahead. A counter at 0 drops
            // to -1, is restored to 0, and the chain is interrupted with an empty list.
            int remaining = connections.decrementAndGet();
            if (remaining >= 0) {
                if (Logger.DEBUG) {
                    Logger.debug("Task", "event type : " + taskParams.getEventType() + " , appId : " + appId + " decrement " +
                            "one immediate connection ; still has " + connections.get());
                }
            } else {
                connections.getAndIncrement();
                interrupt();
                return rec;
            }
        }

        // Only one queue is drained per run, and the immediate queue goes first, so persistent
        // events wait for a later run whenever immediate ones are present.
        boolean tierImmediate = immediateCache.size() != 0;
        List<Event> sources = tierImmediate ? immediateCache.popAll() : persistentCache.popAll();
        rec.addAll(sources);

        return rec;
    }

    @Override
    protected void reset() {
        super.reset();
        holdsConnection = false;
    }
}
