/*
 * Implements every DbConfig logging method by passing the tag, message and any throwable straight
 * to Logger at the matching level, so code given a DbConfig logs through this SDK's logger.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.client.DbConfig;
import com.vivo.analytics.core.log.Logger;

public final class LogAdapter implements DbConfig {
    /**
     * Holds no state, so one instance can be shared.
     */
    public LogAdapter() {
    }

    @Override
    public int verbose(String tag, String msg) {
        Logger.verbose(tag, msg);
        // Each method returns 0 regardless of what Logger did, so callers get no count or status
        // from the result.
        return 0;
    }

    @Override
    public int verbose(String tag, String msg, Throwable tr) {
        Logger.verbose(tag, msg, tr);
        return 0;
    }

    @Override
    public int debug(String tag, String msg) {
        Logger.debug(tag, msg);
        return 0;
    }

    @Override
    public int debug(String tag, String msg, Throwable tr) {
        Logger.debug(tag, msg, tr);
        return 0;
    }

    @Override
    public int info(String tag, String msg) {
        Logger.info(tag, msg);
        return 0;
    }

    @Override
    public int info(String tag, String msg, Throwable tr) {
        Logger.info(tag, msg, tr);
        return 0;
    }

    @Override
    public int warn(String tag, String msg) {
        Logger.warn(tag, msg);
        return 0;
    }

    @Override
    public int warn(String tag, String msg, Throwable tr) {
        Logger.warn(tag, msg, tr);
        return 0;
    }

    @Override
    public int error(String tag, String msg) {
        Logger.error(tag, msg);
        return 0;
    }

    @Override
    public int error(String tag, String msg, Throwable tr) {
        Logger.error(tag, msg, tr);
        return 0;
    }
}
