/*
 * Keeps two elapsed-realtime stamps set by onResume and onPause and compares them: the app counts
 * as in foreground while the last resume is later than the last pause.
 */
package com.vivo.analytics.callback;

import android.content.Context;
import android.os.SystemClock;

/** When the app was last resumed and paused, for the SDK's parts that ask. */
public final class AppStateTracker {
    private static final AppStateTracker INSTANCE = new AppStateTracker();
    private Context context;
    /**
     * volatile, so a stamp written on one thread is seen on others. Both start at 0, so
     * isInForeground is false until the first onResume.
     */
    private volatile long lastResume;
    private volatile long lastPause;

    public static AppStateTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps only the application context, so no activity is held; a null context throws here.
        this.context = context.getApplicationContext();
    }

    public void onResume() {
        lastResume = SystemClock.elapsedRealtime();
    }

    public void onPause() {
        lastPause = SystemClock.elapsedRealtime();
    }

    public boolean isInForeground() {
        return lastResume > lastPause;
    }
}
