/*
 * Passes an event through each interceptor in list order and stops as soon as one returns null.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.Interceptor;
import com.vivo.analytics.core.event.Event;

import java.util.List;

/** Runs an app's interceptors in order over one event; null from any of them drops it. */
public final class Interceptors {
    private Interceptors() {
    }

    public static Event apply(List<Interceptor> interceptors, Event event) {
        if (interceptors == null) {
            return event;
        }
        for (Interceptor interceptor : interceptors) {
            // Checked before each interceptor, so a null stops the rest. An empty or null list
            // returns the event unchanged, and a null input always comes back as null.
            if (event == null) {
                return null;
            }
            event = interceptor.intercept(event);
        }
        return event;
    }
}
