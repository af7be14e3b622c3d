/*
 * Makes an Event of type 102 and stores the start time and duration strings exactly as given, for
 * the getters to return.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.core.event.Event;

import java.util.HashMap;

/**
 * A single (type 102) event: an event id, its start time and duration, and its params.
 */
public class SingleEvent extends Event {

    public SingleEvent(String eventId, String startTime, String duration, HashMap<String, String> params) {
        super(102, eventId, params);
        this.startTime = startTime;
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDuration() {
        return duration;
    }
}
