/*
 * Holds the three values of one recorded jump. They are set once in the constructor and read
 * through getters.
 */
package com.vivo.analytics.core.trace.stash;

import java.util.Map;

/** One jump in the trail: the event's row id, its event id and its pierce params. */
public final class TraceEntry {
    private final int id;
    private final String eventId;
    private final Map<String, String> pierceParams;

    public TraceEntry(int id, String eventId, Map<String, String> pierceParams) {
        this.id = id;
        this.eventId = eventId;
        // The map is kept as given, not copied, so later changes made through the caller's
        // reference show up in getPierceParams.
        this.pierceParams = pierceParams;
    }

    public int getId() {
        return id;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }
}
