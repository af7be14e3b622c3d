/*
 * An Event subclass fixed to type 104; create is a static shortcut to the constructor, and params
 * may be null because Event swaps in an empty map.
 */
package com.vivo.analytics.core.monitor;

import com.vivo.analytics.core.event.Event;

import java.util.Map;

/** A self-monitoring event, reported under the SDK's own app "65" (type 104). */
public class WarnEvent extends Event {

    public WarnEvent(String eventId, Map<String, String> params) {
        super(104, eventId, params);
    }

    public static WarnEvent create(String eventId, Map<String, String> params) {
        return new WarnEvent(eventId, params);
    }
}
