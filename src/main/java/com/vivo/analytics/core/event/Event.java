/*
 * Holds an event's caller-given id, type and params together with the fields the SDK fills in
 * later through EventUtil, which can reach them because they are package-private: origin, app id
 * and version, net and device ids, the built JSON and its length, and the server's per-event
 * settings from applyConfig. EventJsonBuilder reads these fields directly to make the event's JSON
 * and its row.
 */
package com.vivo.analytics.core.event;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event as it travels through the SDK. The public event classes extend it; the SDK's
 * own fields (origin, app info, JSON) are set through EventUtil.
 */
public class Event {
    /** 101 trace, 102 single, 103 monitor, 104 the SDK's own monitor app "65". */
    int eventType;
    /** 11 delay, any other value immediate. */
    int originType;
    /**
     * Stays -1 until EventUtil.setId gives the event an id.
     */
    int id = -1;
    String eventId;
    String appId;
    protected String startTime;
    protected String duration;
    Map<String, String> params;
    /**
     * Starts empty; buildEventJson writes an "extra" object only once something has been put here.
     */
    protected Map<String, String> extraParams = new HashMap<>();
    boolean keepParams;
    String netType;
    String deviceId;
    String sdkInfo;
    String appVersion;
    String eventJson;
    int length;
    /**
     * -1 means no per-event limit; EventUtil.isNetLimited then falls back to the app's net type
     * until applyConfig sets a value.
     */
    int net = -1;
    boolean forbid;
    boolean flow;
    int retry;

    protected Event(int eventType, String eventId, Map<String, String> params) {
        this.eventType = eventType;
        this.eventId = eventId;
        // A null map becomes an empty one, so params is never null and the builder's new
        // JSONObject(params) always gets a map.
        this.params = params != null ? params : new HashMap<String, String>();
    }

    public int getId() {
        return id;
    }

    public String getEventId() {
        return eventId;
    }

    public String getAppId() {
        return appId;
    }

    public int getEventType() {
        return eventType;
    }

    public int getOriginType() {
        return originType;
    }

    public boolean isKeepParams() {
        return keepParams;
    }

    public void setKeepParams(boolean keepParams) {
        this.keepParams = keepParams;
    }

    @Override
    public String toString() {
        return "{eventId:" + eventId + ", type:" + eventType + ", origin:" + originType + ", id:" + id
                + ", params:" + params + "}";
    }
}
