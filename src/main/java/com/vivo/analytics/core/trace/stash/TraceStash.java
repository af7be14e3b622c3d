/*
 * Keeps a short ordered list of jump events and stamps each event of type 101 with a trace id
 * built from that list. makeTrace and makeTraces first stamp the event with the event ids of the
 * jumps already recorded, plus those jumps' pierce parameters when the event asks for them. They
 * then append the event itself if it is a jump. removeTrace drops an entry by the event's id.
 * removeFirstTrace drops one through an event id cached earlier by cacheTraceEvent.
 */
package com.vivo.analytics.core.trace.stash;

import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.trace.TraceEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TraceStash implements CommonParams {
    private static final String TAG = "TraceStash";

    /**
     * Maps a caller-supplied key to an event id; cacheTraceEvent fills it and removeFirstTrace
     * looks ids up in it.
     */
    private Map<String, String> cachedTraceIds;
    /**
     * Oldest jump first; this order decides both the trace id string and the '@' count in
     * getCommitPierceParams.
     */
    private LinkedList<TraceEntry> traces = new LinkedList<TraceEntry>();
    private static final int MAX_TRACE_DEPTH = 4; // 最大追踪深度
    private static final String SEPARATOR = "-";
    private static final String PIERCE_PREFIX = "@";


    public TraceStash(){
        cachedTraceIds = new HashMap<>();
    }

    /**
     * Called before the event itself is appended, so its trace id lists only earlier jumps; the
     * cast requires every event that reaches here to be a TraceEvent.
     */
    private void fillTraceInfo(Event event){
        String traceId = getTraceId(false);
        TraceEvent traceEvent = (TraceEvent) event;
        traceEvent.setTraceId(traceId);
        if (traceEvent.isInterceptPierce()){
            traceEvent.setCommitPierceParams(getCommitPierceParams());
        }
    }

    /**
     * Joins the event ids oldest first with "-", so entries a, b and c give "a-b-c", and it
     * returns "" when there are none. With isCopy true, it iterates over a snapshot instead of the
     * live list.
     */
    @Override
    public String getTraceId(boolean isCopy) {
        LinkedList<TraceEntry> tmpList;
        String result = "";
        if (isCopy){
            tmpList = new LinkedList<>(traces);
        } else {
            tmpList = traces;
        }
        if (tmpList.isEmpty()){
            return result;
        }
        StringBuilder sb = new StringBuilder();
        for (TraceEntry te : tmpList){
            sb.append(te.getEventId()).append(SEPARATOR);
        }
        if (sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
        }
        result = sb.toString();
        if(Logger.DEBUG)  Logger.debug(TAG, "getTraceId():" + result);
        return result;
    }

    /**
     * Flattens the pierce parameters of every entry and prefixes each key with one '@' per
     * position counted from the end. With three entries, the oldest gets "@@@" and the newest "@",
     * so equal keys from different entries stay apart.
     */
    @Override
    public Map<String, String> getCommitPierceParams() {
        Map<String, String> results = new HashMap<>();
        if (traces != null && !traces.isEmpty()) {
            int size = traces.size();
            for (int i=0; i<size; i++) {
                StringBuilder sb = new StringBuilder();
                for (int j=0;  j<size-i; j++){
                    sb.append(PIERCE_PREFIX);
                }
                String prefix = sb.toString();
                Map<String, String> value = traces.get(i).getPierceParams();
                if (value != null) {
                    if(Logger.DEBUG_TRACE)  Logger.debug(TAG, "getCommitPierceParams: " + value);
                    Set<Map.Entry<String, String>> entries = value.entrySet();
                    Iterator<Map.Entry<String, String>> it = entries.iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        results.put(prefix + entry.getKey(), entry.getValue());
                    }
                }
            }
            if(Logger.DEBUG_TRACE)  Logger.debug(TAG, "getCommitPierceParams():" + results);
        }
        return results;
    }

    @Override
    public void makeTrace(Event event) {
        if (event.getEventType() == 101){
            if(Logger.DEBUG)  Logger.debug(TAG, "makeTrace:" + event.getEventId());
            fillTraceInfo(event);
            TraceEvent traceEvent = (TraceEvent) event;
            // 跳转事件记入追踪栈，超出深度时移除最早的一条
            if (traceEvent.isJump()){
                if (traces.size() > MAX_TRACE_DEPTH){
                    traces.removeFirst();
                }
                // The entry keeps the event's id for removeTrace, its event id for the trace
                // string and removeFirstTrace, and its pierce parameters.
                TraceEntry te = new TraceEntry(event.getId(), event.getEventId(), traceEvent.getPierceParams());
                traces.add(te);
            }
        }
    }

    /**
     * Only the first event's type decides whether the whole list is processed. Each event is then
     * stamped and appended in list order, so later events in the batch see earlier jumps of the
     * same batch in their trace id.
     */
    public void makeTraces(List<Event> eventList) {
        if(Logger.DEBUG)  Logger.debug(TAG, "makeTrace:" + eventList);
        Event event = eventList.get(0);
        if (event.getEventType() == 101){
            for (Event e : eventList) {
                fillTraceInfo(e);
                TraceEvent traceEvent = (TraceEvent) e;
                // 跳转事件记入追踪栈，超出深度时移除最早的一条
                if (traceEvent.isJump()) {
                    if (traces.size() > MAX_TRACE_DEPTH) {
                        traces.removeFirst();
                    }
                    TraceEntry te = new TraceEntry(e.getId(), e.getEventId(), traceEvent.getPierceParams());
                    traces.add(te);
                }
            }
        }
    }

	/**
	 * Looks up the event id cached under id and removes the first entry that carries it. Returns
	 * false for an empty list or an unknown id; otherwise it returns true whether or not an entry
	 * matched.
	 */
	@Override
    public boolean removeFirstTrace(String id) {
        if(Logger.DEBUG)  Logger.debug(TAG, "removeFirstTrace: " + id);
        if (traces == null || traces.isEmpty()){
            return false;
        }
        String traceId = cachedTraceIds.get(id);
        if (traceId == null || traceId.length() == 0){ // 查询缓存表traceIds，获取缓存过的traceEvent id
            return false;
        }
        for(TraceEntry entry : traces){
            if (traceId.equals(entry.getEventId())){
                // Breaking right after remove keeps the for-each from stepping through the
                // modified list.
                traces.remove(entry);
                break;
            }
        }
        return true;
    }

    /**
     * Rejects a null or empty key or value; a repeated key replaces the earlier id.
     */
    @Override
    public boolean cacheTraceEvent(String param, String value) {
        if(Logger.DEBUG)  Logger.debug(TAG, "cacheTraceEvent: " + param + "," + value);
        if (TextUtils.isEmpty(param) || TextUtils.isEmpty(value)) {
            return false;
        }
        cachedTraceIds.put(param, value);
        return true;
    }

    /**
     * Matches entries by the event's id rather than its event id, only for jump events of type
     * 101, and removes only the first match.
     */
    @Override
    public void removeTrace(Event event) {
        if (event.getEventType() == 101){
            TraceEvent te = (TraceEvent) event;
            if (te.isJump()){
                // 从stash中清除该事件对应的追踪
                for (TraceEntry entry : traces) {
                    if (entry.getId() == event.getId()) {
                        traces.remove(entry);
                        break;
                    }
                }
            }
        }
    }
}
