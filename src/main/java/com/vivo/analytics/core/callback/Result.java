/*
 * Pooled, reusable record of one outcome: app id, numeric code, report method, affected events,
 * and values derived from those events. Get an instance from obtain(), fill it with one of the
 * init methods, and return it with recycle(). Every init method ends in initAll. initAll takes the
 * event type and delay flag from the first event only, fills in the report method from that event
 * when none is given, and joins all event ids into a comma list. reset puts every field back to
 * null, zero or -1.
 */
package com.vivo.analytics.core.callback;

import android.text.TextUtils;

import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtil;

import java.util.ArrayList;
import java.util.List;

public final class Result extends ObjectPool.Poolable<Result> {
    private static final String TAG = "Result";

    /**
     * The factory calls the private constructor, so outside code can only get instances through
     * obtain().
     */
    private static final ObjectPool<Result> POOL =
            new ObjectPool<>(4, TAG, new ObjectPool.PoolFactory<Result>() {
                @Override
                public Result create() {
                    return new Result();
                }
            });

    private String appId;
    private int code;
    private String reportMethod;// 是哪个调用的方法
    private int eventType;
    private int delayFlag;
    private Exception exception;
    private List<Event> events;
    private String eventIds;
    private String message;

    private Result() {
    }

    public static Result obtain() {
        return POOL.acquire();
    }

    /**
     * Message code 4 gives "init" and 6 gives "manualReport". Any other code returns reportMethod
     * unchanged, and initWithMethod passes "" for it. initAll then treats that empty name as
     * missing and tries to take one from the events; since initWithMethod passes no events, the
     * field keeps its previous value.
     */
    private String resolveMethodName(int msgWhat, String reportMethod) {
        switch (msgWhat) {
            case 4:
                reportMethod = "init";
                break;
            case 6:
                reportMethod = "manualReport";
                break;
        }

        return reportMethod;
    }

    private String eventMethodName(Event event) {
        if (null == event) {
            return "unknown";
        }

        // Only origin type 11 gives onDelayEvent; every other origin type gives onImmediateEvent.
        if (event.getOriginType() == 11) {
            return "onDelayEvent";
        } else {
            return "onImmediateEvent";
        }
    }

    public static void setPoolSize(int newSize) {
        POOL.setPoolSize(newSize);
    }

    /**
     * Null or empty values are skipped, so toString shows only the fields that are set, e.g.
     * "[appId:x][msg:y]".
     */
    private void appendField(String key, String value, StringBuilder sb) {
        if (!TextUtils.isEmpty(value)) {
            sb.append("[").append(key).append(":").
                    append(value).append("]");
        }
    }

    public static void clearPool() {
        POOL.clear();
    }

    /**
     * -1 stands for "no events", the same value reset stores and computeDelayFlag returns.
     */
    private int firstEventType() {
        if (null == events || events.isEmpty()) {
            return -1;
        }

        return events.get(0).getEventType();
    }

    /**
     * For events with ids a, b and c this yields "a,b,c", and the last id gets no trailing comma.
     * A null or empty list yields "".
     */
    private String joinEventIds() {
        String eventIds;
        if (null == events || events.isEmpty()) {
            return "";
        }
        int size = events.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                sb.append(events.get(i).getEventId());
            } else {
                sb.append(events.get(i).getEventId()).append(",");
            }
        }

        eventIds = sb.toString();
        return eventIds;
    }

    private int computeDelayFlag() {
        if (null == events || events.isEmpty()) {
            return -1;
        }

        // Returns 0 when EventUtil.isImmediate holds for the first event and 1 otherwise;
        // CallbackWrapper picks its timing label from this value.
        return EventUtil.isImmediate(events.get(0)) ? 0 : 1;
    }

    public Result initWithMethod(String appid, int code,
                                 int msgWhat, String message) {
        return initWithCodeAndMessage(appid,
                code,
                resolveMethodName(msgWhat, ""),
                message);
    }

    public Result initWithCode(String appId, int code, String message) {
        return initAll(appId, null,
                code, null, message);
    }

    public Result initWithCodeAndMessage(String appId, int code, String reportMethod, String message) {
        return initAll(appId, null,
                code, reportMethod, message);
    }

    public Result initWithEvent(String appId, Event event,
                                int result, String message) {
        // Wraps the single event in a new one-element list so the same derivation in initAll
        // applies.
        List<Event> events = new ArrayList<>(1);
        events.add(event);
        return initAll(appId, events,
                result, null, message);
    }

    public Result initWithEvents(String appId, List<Event> events,
                                 int result, String message) {
        return initAll(appId, events, result, null, message);
    }

    /**
     * Every field except exception is overwritten, so leftovers from an earlier use do not mix in,
     * apart from the report-method case below. exception is set only by createException and
     * cleared by reset.
     */
    public Result initAll(String appId, List<Event> events,
                          int result, String reportMethod, String message) {
        this.appId = appId;
        this.code = result;
        this.events = events;
        this.message = message;
        // An explicit report method wins. Otherwise resolveReportMethod names it from the first
        // event, and with no events the field keeps its previous value.
        if (TextUtils.isEmpty(reportMethod)) {
            resolveReportMethod();
        } else {
            this.reportMethod = reportMethod;
        }

        //总是在首个event的类型为准
        this.eventType = firstEventType();

        //以首个event的来源为准
        this.delayFlag = computeDelayFlag();

        this.eventIds = joinEventIds();
        return this;
    }

    public void setReportMethod(String mMyReportMethod) {
        this.reportMethod = mMyReportMethod;
    }

    /**
     * Call this after an init method, because the message is built from the current reportMethod
     * and message as "<reportMethod> : <message>". When hasEx is false, nothing changes.
     */
    public void createException(boolean hasEx) {
        if (hasEx) {
            this.exception = new RuntimeException(
                    new StringBuilder().
                            append(this.reportMethod).
                            append(" : ").
                            append(this.message).
                            toString());
        }
    }

    @Override
    protected void reset() {
        this.appId = null;
        this.code = 0;
        this.reportMethod = null;
        this.eventType = -1;
        this.delayFlag = -1;
        this.eventIds = null;
        this.message = null;
        this.exception = null;
        this.events = null;
    }

    /**
     * Hands this instance back to the shared pool that obtain() draws from, so the caller should
     * stop using it afterwards.
     */
    public void recycle() {
        POOL.release(this);
    }

    public String getAppId() {
        return appId;
    }


    public int getCode() {
        return code;
    }

    public String getReportMethod() {
        return reportMethod;
    }

    public int getEventType() {
        return eventType;
    }

    public int getDelayFlag() {
        return delayFlag;
    }

    public Exception getException() {
        return exception;
    }

    public List<Event> getEvents() {
        return events;
    }

    public String getEventIds() {
        return eventIds;
    }

    public void resolveReportMethod() {
        if (null != events && !events.isEmpty()) {
            this.reportMethod = eventMethodName(events.get(0));
        }
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendField("appId", appId, sb);
        appendField("eventIds", eventIds, sb);
        appendField("msg", message, sb);
        return sb.toString();
    }
}
