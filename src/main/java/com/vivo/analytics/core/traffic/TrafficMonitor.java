/*
 * Drives the hourly collection with two runnables on one handler. tick calls collect and re-posts
 * itself; stop removes a pending tick. pause, resume and setEnabled post or remove these two.
 */
package com.vivo.analytics.core.traffic;

import android.os.Handler;

/**
 * The periodic collection of the self-monitoring events: it runs every interval while the app is
 * in use; pause stops it after a grace time, resume starts it again.
 */
public final class TrafficMonitor {
    private final Handler handler;
    private final Runnable collect;
    private final long interval;
    private volatile boolean enabled;
    private final Runnable stop = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(tick);
        }
    };
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            collect.run();
            // Re-posting from inside tick gives one run per interval until stop or
            // setEnabled(false) removes it.
            handler.postDelayed(this, interval);
        }
    };

    TrafficMonitor(Handler handler, long interval, Runnable collect) {
        this.handler = handler;
        this.interval = interval;
        this.collect = collect;
    }

    public void pause(long graceMillis) {
        // For example, pause(30000) followed by resume 10 s later cancels the stop, so collection
        // never halts.
        handler.postDelayed(stop, graceMillis);
    }

    /** Collection runs only while enabled (TrafficManager.update). */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            resume();
        } else {
            // Disabling removes only tick; a stop already posted by pause stays queued and later
            // finds nothing to remove.
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (!enabled) {
            return;
        }
        // Removes any pending stop and any queued tick first, so at most one tick is posted and
        // the next run is a full interval away.
        handler.removeCallbacks(stop);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, interval);
    }
}
