/*
 * Single-method interface through which answers reach the app, so a lambda can serve as a
 * callback.
 */
package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

import java.util.List;

/**
 * Answers of the SDK: code (100 init done, 1xx errors, 2xx upload results, 4xx refused events),
 * the method that answers, the events concerned and a message.
 */
public interface Callback {
    void onRespond(int code, String method, List<Event> events, String msg);
}
