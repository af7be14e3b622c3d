/*
 * Reads device system properties to decide build-wide storage behaviour; each call reads the
 * property again, and nothing is cached.
 */
package com.vivo.analytics.core.cache;

import com.vivo.im.util.SystemPropertyReader;

/** Device-wide facts the storage and config follow. */
public final class ConfigHelper {
    private ConfigHelper() {
    }

    /** The device has no default identifier of its own (no IMEI build). */
    public static boolean isEmptyDefaultId() {
        // True when the property reads "no", the same text passed as the fallback.
        return "no".equals(SystemPropertyReader.get("ro.vivo.product.default.id", "no"));
    }

    /** Stored events are dropped when the tables are upgraded on an overseas build. */
    public static boolean shouldClearEvents() {
        return isOversea();
    }

    public static boolean isOversea() {
        return "yes".equals(SystemPropertyReader.get("ro.vivo.product.overseas", "no"));
    }
}
