/*
 * Carries a trace event's own state: the trace id, the jump and intercept flags, the pierce params
 * it passes on, and the params committed from earlier steps. Setting the id or the committed
 * params also copies them into the inherited extraParams, so they travel with the event.
 */
package com.vivo.analytics.trace;

import com.vivo.analytics.core.event.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * A trace (type 101) event: a page or step of a path. A jump starts a new step of the trail; its
 * pierce params pass on to the events after it.
 */
public class TraceEvent extends Event {
    private String traceId;
    private boolean jump;
    private boolean interceptPierce;
    /**
     * Created once and never replaced; callers fill it through getPierceParams.
     */
    private final Map<String, String> pierceParams = new HashMap<>();
    private Map<String, String> commitPierceParams;

    public TraceEvent(String eventId, Map<String, String> params) {
        super(101, eventId, params);
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
        // Written into extraParams under trace_id, so a second call overwrites the first.
        extraParams.put("trace_id", traceId);
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isJump() {
        return jump;
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }

    public boolean isInterceptPierce() {
        return interceptPierce;
    }

    public void setInterceptPierce(boolean interceptPierce) {
        this.interceptPierce = interceptPierce;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }

    public void setCommitPierceParams(Map<String, String> params) {
        this.commitPierceParams = params;
        // A null map only clears the field; entries that an earlier call put into extraParams stay
        // there.
        if (params != null) {
            extraParams.putAll(params);
        }
    }
}
