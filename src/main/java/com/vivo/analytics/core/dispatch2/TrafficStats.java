/*
 * Keeps per-app event counts and byte totals for two kinds of traffic, chosen by flag 1
 * (immediate) or 0 (delay). The values sit in fields carrying @PrefField keys, which are loaded in
 * the constructor and written by commit(). recordTraffic adds to both totals only when config
 * enables a limit for that kind. isLimited passes the current totals to config to decide.
 * getEncIndex zeroes all totals once 24 hours have passed since the reset time.
 */
package com.vivo.analytics.core.dispatch2;

import android.content.Context;

import com.vivo.analytics.core.cache.PreferenceCache;
import com.vivo.analytics.core.cache.PreferenceCache.PrefClass;
import com.vivo.analytics.core.cache.PreferenceCache.PrefField;
import com.vivo.analytics.core.device.ConfigCallback;
import com.vivo.analytics.core.settings.ConfigImpl;

import java.util.concurrent.TimeUnit;

/**
 * 保存统计数据
 * <p>
 * 重置周期 1天
 */
@PrefClass(name = "traffic-stats")
public class TrafficStats extends PreferenceCache {

    private static final String TAG = "DataTrafficStats";

    /**
     * 24 hours is 86,400,000 ms.
     */
    private static final long RESET_INTERVAL_MS = TimeUnit.HOURS.toMillis(24);

    @PrefField(key = "immediate-count")
    private volatile int immediateCount = 0;

    @PrefField(key = "immediate-flow")
    private volatile long immediateFlow = 0;

    @PrefField(key = "delay-count")
    private volatile int delayCount = 0;

    @PrefField(key = "delay-flow")
    private volatile long delayFlow = 0;

    /**
     * 重置统计数据的时间
     */
    @PrefField(key = "reset-time")
    private volatile long resetTime = 0;

    /**
     * 是否有更新
     */
    private boolean updated = false;

    /** Stats kept only for a technology test; apps report them only on such a device. */
    @PrefField(key = "test-only")
    private boolean testOnly = false;

    /**
     * Guards the += updates, because volatile makes single reads and writes visible but does not
     * make a read-modify-write atomic; the reads do not take this lock.
     */
    private Object lock2 = new Object();

    public TrafficStats(Context context, ConfigCallback configCallback, String appId) {
        super(context, configCallback.getPrefName(), appId);
        loadFields(true);
    }

    /**
     * Adds amount to the count for flag 1 or 0 and ignores any other flag. It returns this so
     * addFlow can be chained onto it.
     */
    private TrafficStats resetVersion(int missFlag, int amount) {
        synchronized (lock2) {
            if (missFlag == 1) {
                immediateCount += amount;
            } else if (missFlag == 0) {
                delayCount += amount;
            }
        }
        return this;
    }

    /**
     * Only flags 1 and 0 can be enabled, so for any other flag recordTraffic records nothing and
     * isLimited returns false.
     */
    private boolean isEnabled(int missFlag, ConfigImpl config) {
        if (missFlag == 1) {
            return config.hasImmediateLimit();
        } else if (missFlag == 0) {
            return config.hasDelayLimit();
        } else {
            return false;
        }
    }

    private TrafficStats addFlow(int missFlag, int amount) {
        synchronized (lock2) {
            if (missFlag == 1) {
                immediateFlow += amount;
            } else if (missFlag == 0) {
                delayFlow += amount;
            }
        }
        return this;
    }

    /**
     * Returns the recorded count for the given type, or -1 for an unknown type.
     */
    public int createEditor(int type) {
        if (type == 1) {
            return immediateCount;
        }
        if (type == 0) {
            return delayCount;
        }
        return -1;
    }

    public boolean getEncIndex() {
        boolean reset;
        long now = System.currentTimeMillis();
        reset = false;
        // Math.abs means a clock moved back by 24 hours also triggers a reset. For example,
        // resetTime 1000 and now 86,401,000 zeroes everything.
        if (resetTime > 0 && Math.abs(now - resetTime) >= RESET_INTERVAL_MS) {
            immediateCount = 0;
            immediateFlow = 0;
            delayCount = 0;
            delayFlow = 0;
            reset = true;
        }
        // A reset time of 0 means none has been set yet. That case only stamps now and sets
        // updated; it returns false because no reset happened and commit() is not called.
        if (reset || resetTime <= 0) {
            resetTime = now;
            updated = true;
        }
        return reset && commit();
    }

    public boolean recordTraffic(int missFlag, int newDataCount, int newDataSize, ConfigImpl config) {
        if (!isEnabled(missFlag, config)) {
            return false;
        }
        // The byte size is an int added to a long total. The return value is commit()'s result,
        // and false when the kind is not enabled.
        return resetVersion(missFlag, newDataCount).addFlow(missFlag, newDataSize).commit();
    }

    public boolean isLimited(int type, ConfigImpl config, int params) {
        // Network type 1 is never limited, matching FilterTask, which checks limits only off that
        // network.
        if (params == 1) {
            return false;
        }
        if (!isEnabled(type, config)) {
            return false;
        }
        if (type == 1) {
            return config.isImmediateLimited(immediateCount, immediateFlow);
        } else if (type == 0) {
            return config.isDelayLimited(delayCount, delayFlow);
        } else {
            return false;
        }
    }

    /**
     * Reports whether getEncIndex has stamped a reset time on this instance.
     */
    public boolean resolvePrefix() {
        return updated;
    }

    public boolean isTestOnly() {
        return testOnly;
    }
}
