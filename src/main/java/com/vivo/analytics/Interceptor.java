/*
 * Single-method interface, so a lambda can act as the event hook.
 */
package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

/**
 * Sees each event before it is stored; returns the event to keep (maybe another one) or null to
 * drop it.
 */
public interface Interceptor {
    Event intercept(Event event);
}
