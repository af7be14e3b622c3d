/*
 * Times one named step with SystemClock.elapsedRealtime, which keeps counting through deep sleep,
 * so results are real durations. start records the name and the time; reset clears both.
 */
package com.vivo.analytics.core.timing;

import android.os.SystemClock;

/** Measures how long one named piece of work takes. */
public final class Stopwatch {
    private String name;
    private long start;

    public void start(String name) {
        this.name = name;
        this.start = SystemClock.elapsedRealtime();
    }

    public long elapsed() {
        // A start of 0 marks "not started", so this gives 0 before start and after reset.
        return start > 0 ? SystemClock.elapsedRealtime() - start : 0;
    }

    public void reset() {
        name = null;
        start = 0;
    }

    @Override
    public String toString() {
        return name + ": " + elapsed() + " ms";
    }
}
