/*
 * Answers every trail operation with nothing: an empty trace id, an empty map, false from remove
 * and cache, and no effect for the rest.
 */
package com.vivo.analytics.core.trace.stash;

import com.vivo.analytics.core.event.Event;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The trail of event types that keep none: every call is a no-op. */
public class DefaultParams implements CommonParams {
    @Override
    public String getTraceId(boolean isCopy) {
        return "";
    }

    @Override
    public Map<String, String> getCommitPierceParams() {
        // Collections.emptyMap() cannot be modified, so a caller that tries to add to it gets
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }

    @Override
    public void makeTrace(Event event) {
    }

    @Override
    public void makeTraces(List<Event> eventList) {
    }

    @Override
    public boolean removeFirstTrace(String id) {
        // false tells the caller nothing was removed; false from cacheTraceEvent likewise means
        // nothing was kept.
        return false;
    }

    @Override
    public boolean cacheTraceEvent(String param, String value) {
        return false;
    }

    @Override
    public void removeTrace(Event event) {
    }
}
