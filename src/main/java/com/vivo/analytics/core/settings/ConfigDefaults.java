/*
 * Holds constants only; the first three values are in minutes while DATA_EXPIRATION and
 * PERSISTENT_EXPIRY are already in milliseconds, so the minute values must be converted before
 * they are compared with timestamps; REFRESH_INTERVAL is 1440 minutes (one day) and FORCE_TIME
 * 10080 (one week).
 */
package com.vivo.analytics.core.settings;

import java.util.concurrent.TimeUnit;

/** Defaults of the per-app config until the server sends its own. */
public final class ConfigDefaults {
    /** Minutes between config requests. */
    public static final long REFRESH_INTERVAL = 24 * 60;
    /** Minutes between unify (push) config checks. */
    public static final long PUSH_REFRESH_INTERVAL = 60;
    /** Minutes after which a config request is forced (at least 60). */
    public static final long FORCE_TIME = 7 * 24 * 60;
    /** Stored events older than this are dropped (at least 3 days). */
    public static final long DATA_EXPIRATION = TimeUnit.DAYS.toMillis(7);
    /** How long a config check holds before the next one. */
    public static final long PERSISTENT_EXPIRY = TimeUnit.MINUTES.toMillis(5);

    private ConfigDefaults() {
    }
}
