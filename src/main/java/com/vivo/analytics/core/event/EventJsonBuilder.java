/*
 * Turns events into the JSON rows the cache stores, then puts those rows back together for upload.
 * buildEventJson makes an event's own JSON, which EventUtil.setEventJson keeps as a string. build
 * wraps that string in a row, and buildEntity makes the head row with the common part; the two
 * differ in the fifth argument to set, 1 for an event and 2 for the head. buildSegmentJson then
 * parses a head's meta and its rows back into one body.
 */
package com.vivo.analytics.core.event;

import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.params.AppInfo;
import com.vivo.analytics.core.params.ParamsManager;
import com.vivo.analytics.core.settings.ConfigImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The JSON the SDK stores and sends: each event's own JSON (a row), a head row with the common
 * part of the app's events, and an upload body {common..., "events": [...]}.
 */
public final class EventJsonBuilder {
    private static final String TAG = "EventJsonBuilder";

    /** The head row of an app's run of events: its common params as they are now. */
    public EventEntity buildEntity(ParamsManager params, ConfigImpl config) {
        JSONObject meta = new JSONObject();
        try {
            String appId = config.getAppId();
            meta.put("appId", appId);
            meta.put("appVersion", params.getVersion(appId));
            meta.put("sdk", params.getSdkInfo());
            // Adds only the identifiers the app's legacy flags enable, each under its own name,
            // with "" where the device gave none (see ParamsManager.getIds).
            for (Map.Entry<String, String> id : params.getIds(config.getLegacyFlags()).entrySet()) {
                meta.put(id.getKey(), id.getValue());
            }
            String tag = params.getUserTag(appId);
            // userTag is left out when the app has none, rather than written as an empty value.
            if (tag != null) {
                meta.put("userTag", tag);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "buildEntity", e);
        }
        // The head has no event id and seq -1; its meta string is what buildSegmentJson later
        // takes as the start of the body.
        return EventEntity.obtain().set(config.getAppId(), "", meta.toString(), -1, 2, 0);
    }

    public JSONObject buildEventJson(Event event, ParamsManager params, ConfigImpl config) {
        try {
            JSONObject json = new JSONObject();
            json.put("eventId", event.eventId);
            json.put("type", event.eventType);
            json.put("startTime", event.startTime);
            json.put("duration", event.duration);
            json.put("net", event.netType);
            // The constructor never leaves params null, so this copy always has a map to read.
            json.put("params", new JSONObject(event.params));
            if (!event.extraParams.isEmpty()) {
                json.put("extra", new JSONObject(event.extraParams));
            }
            return json;
        } catch (Exception e) {
            Logger.error(TAG, "buildEventJson", e);
            return null;
        }
    }

    /** The row of an event under the head seq. */
    public EventEntity build(Event event, int seq, ParamsManager params, AppInfo appInfo) {
        // Stores the JSON string that EventUtil.setEventJson put on the event; if it was never
        // set, the row's data is null.
        return EventEntity.obtain().set(appInfo.getAppId(), event.eventId, event.eventJson, seq, 1, event.originType);
    }

    public JSONObject buildSegmentJson(List<EventEntity> entities, String meta, ParamsManager params, ConfigImpl config) {
        try {
            // A null meta gives a body with only "events"; for example, meta {"appId":"a"} and two
            // rows give {"appId":"a","events":[{...},{...}]}.
            JSONObject body = meta != null ? new JSONObject(meta) : new JSONObject();
            JSONArray events = new JSONArray();
            for (EventEntity entity : entities) {
                // Each row's data is parsed back into an object, so one malformed row turns the
                // whole body into null.
                events.put(new JSONObject(entity.getData()));
            }
            body.put("events", events);
            return body;
        } catch (JSONException e) {
            Logger.error(TAG, "buildSegmentJson", e);
            return null;
        }
    }
}
