/*
 * Holds shared counts and maps event type codes to tag names.
 */
package com.vivo.analytics.core.device;

/** Names and counts shared by the SDK's parts. */
public final class SdkConstants {
    public static final String SDK_VERSION = "3.2.1.1";
    /** Delayed uploads one processor may have running before it waits. */
    public static final int MAX_DELAY_COUNT = 3;
    /** Immediate uploads one processor may have running at once. */
    public static final int DEFAULT_COUNT = 2;

    private SdkConstants() {
    }

    /**
     * Any code outside 101 to 104, such as -1, falls back to "all".
     */
    public static String getEventTag(int eventType) {
        switch (eventType) {
            case 101:
                return "trace";
            case 102:
                return "single";
            case 103:
                return "monitor";
            case 104:
                return "sdk";
            default:
                return "all";
        }
    }

    /**
     * Table names are the tags themselves, so two types share a table only when both fall back to
     * "all".
     */
    public static String getTableName(int eventType) {
        return getEventTag(eventType);
    }
}
