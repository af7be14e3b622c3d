/*
 * The contract of a self-monitor: save keeps its current state, and collectEvents turns the stored
 * state into events.
 */
package com.vivo.analytics.core.monitor;

import com.vivo.analytics.core.event.Event;

import java.util.List;

/** One kind of the SDK's self-monitoring: counts kept until collected as events of app "65". */
public interface Warn {
    List<Event> collectEvents(boolean force);

    boolean save();
}
