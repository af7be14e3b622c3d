/*
 * Immutable holder carrying a helper method's return value, possibly null, into the body
 * converter.
 */
package com.vivo.analytics.client;

/** The raw answer of a helper method (a Cursor, a count, an entity ...), before conversion. */
public final class ResponseBody2 {
    private final Object raw;

    public ResponseBody2(Object raw) {
        this.raw = raw;
    }

    public Object raw() {
        return raw;
    }
}
