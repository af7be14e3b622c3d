/*
 * Gives SDK code outside the event package access to Event's package-private fields. Its setters
 * fill in origin, app info, network, device, JSON and id as the event moves through the pipeline,
 * and its readers return those values. applyConfig lays a server per-event setting over the event,
 * while isImmediate, shouldDelay and isNetLimited decide when the event may be sent and over which
 * network.
 */
package com.vivo.analytics.core.event;

import com.vivo.analytics.core.params.AppInfo;
import com.vivo.analytics.core.settings.EventConfig;

import org.json.JSONObject;

import java.util.Map;

/** The SDK's access to an event's own fields. */
public final class EventUtil {
    /**
     * The delayed origin; applyConfig sets 12 when up is 1, and isImmediate counts that as
     * immediate like every value other than 11.
     */
    public static final int ORIGIN_DELAY = 11;

    private EventUtil() {
    }

    /** Every event not sent delayed (origin 11) is sent at once. */
    public static boolean isImmediate(Event event) {
        return event.originType != ORIGIN_DELAY;
    }

    public static boolean shouldDelay(Event event) {
        return event.originType == ORIGIN_DELAY;
    }

    /** Wi-Fi only (by the event's own config or the app's net type 1) and not on Wi-Fi. */
    public static boolean isNetLimited(Event event, int netType, int appNetType) {
        // Example: net 1 is Wi-Fi only whatever the app says; net -1 (unset) follows appNetType,
        // so appNetType 1 with netType 0 gives true; net 0 is never limited.
        boolean wifiOnly = event.net == 1 || (event.net < 0 && appNetType == 1);
        return wifiOnly && netType != 1;
    }

    /**
     * Fills in only the values that are missing, so a caller's start time or duration is kept;
     * startTime defaults to now in epoch milliseconds and duration to "0".
     */
    public static void initEvent(Event event) {
        if (event.startTime == null) {
            event.startTime = String.valueOf(System.currentTimeMillis());
        }
        if (event.duration == null) {
            event.duration = "0";
        }
    }

    public static void setOriginType(Event event, int originType) {
        event.originType = originType;
    }

    public static void setAppInfo(Event event, AppInfo appInfo) {
        event.appId = appInfo.getAppId();
        event.appVersion = appInfo.getVersion();
    }

    public static void setNetType(Event event, String netType) {
        event.netType = netType;
    }

    public static void setDeviceId(Event event, String deviceId) {
        event.deviceId = deviceId;
    }

    public static void setSdkInfo(Event event, String sdkInfo) {
        event.sdkInfo = sdkInfo;
    }

    public static void setEventJson(String appId, Event event, JSONObject json) {
        event.appId = appId;
        // json must not be null; the string stored here is what EventJsonBuilder.build writes into
        // the row.
        event.eventJson = json.toString();
    }

    public static String getEventJson(Event event) {
        return event.eventJson;
    }

    /**
     * Returns the event's own map, not a copy, so changes made through it show in the JSON built
     * afterwards.
     */
    public static Map<String, String> getParamMap(Event event) {
        return event.params;
    }

    public static Map<String, String> getExtraParamMap(Event event) {
        return event.extraParams;
    }

    public static void setEventLength(Event event, int length) {
        event.length = length;
    }

    public static int getEventLength(Event event) {
        return event.length;
    }

    public static String getStartTime(Event event) {
        return event.startTime;
    }

    public static String getDuration(Event event) {
        return event.duration;
    }

    public static String getNetType(Event event) {
        return event.netType;
    }

    public static boolean isForbid(Event event) {
        return event.forbid;
    }

    public static void setId(Event event, int id) {
        event.id = id;
    }

    /** The server's settings for this event id: net limit, immediate/delayed, forbid, retry. */
    public static void applyConfig(Event event, EventConfig config) {
        event.net = config.getNet();
        // up 1 forces immediate sending (origin 12) and up 0 forces delay; any other up keeps the
        // origin already set.
        if (config.getUp() == 1) {
            event.originType = 12;
        } else if (config.getUp() == 0) {
            event.originType = ORIGIN_DELAY;
        }
        event.forbid = config.isForbid();
        event.flow = config.isFlow();
        // net, forbid, flow and retry are overwritten on every call, unlike the origin; retry
        // becomes 1 when the config allows retries, else 0.
        event.retry = config.isRetry() ? 1 : 0;
    }
}
