/*
 * Declares the trace-trail operations that every event type exposes, so callers need not check the
 * type first; DefaultParams answers all of them with empty or false results.
 */
package com.vivo.analytics.core.trace.stash;

import com.vivo.analytics.core.event.Event;

import java.util.List;
import java.util.Map;

/** The trail of jump events an event type keeps (trace events only; others keep none). */
public interface CommonParams {
    String getTraceId(boolean isCopy);

    Map<String, String> getCommitPierceParams();

    void makeTrace(Event event);

    void makeTraces(List<Event> eventList);

    boolean removeFirstTrace(String id);

    boolean cacheTraceEvent(String param, String value);

    void removeTrace(Event event);
}
