/*
 * Stand-in for the vendor event-reporting SDK's proxy (com.vivo.vcode.transbaseproxy), not served
 * by any registry. Nothing is sent anywhere: each event handed over is kept in EVENTS, oldest
 * first, so a run can read what the app reported.
 */
package com.vivo.vcode.transbaseproxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTransferProxy {

    public static final class Event {
        public final String type;
        public final String appId;
        public final String eventId;
        public final long startTime;
        public final long duration;
        public final Map pierceParams;
        public final Map<String, String> params;

        Event(String type, String appId, String eventId, long startTime, long duration, Map pierceParams,
              Map<String, String> params) {
            this.type = type;
            this.appId = appId;
            this.eventId = eventId;
            this.startTime = startTime;
            this.duration = duration;
            this.pierceParams = pierceParams;
            this.params = params == null ? null : new HashMap<>(params);
        }
    }

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static void singleEvent(String appId, String eventId, long startTime, long duration,
                                   HashMap<String, String> params) {
        EVENTS.add(new Event("single", appId, eventId, startTime, duration, null, params));
    }

    public static void traceEvent(String appId, String eventId, Map pierceParams, HashMap<String, String> params) {
        EVENTS.add(new Event("trace", appId, eventId, 0, 0, pierceParams, params));
    }
}
