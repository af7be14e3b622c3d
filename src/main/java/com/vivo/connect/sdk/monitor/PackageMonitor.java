/*
 * Debounces package changes: each triggerCheck replaces any pending event with a fresh one 30
 * seconds out, so after a burst of changes the handler sees one event.
 */
package com.vivo.connect.sdk.monitor;

import android.os.Handler;

import vivo.util.VLog;

public class PackageMonitor {

    private static final int EVENT_ID_PKG_CHANGE = 1;
    /**
     * Assigned from outside this class, and sendDelayedMessage needs it non-null.
     */
    public Handler mHandler;

    public static Handler getHandler(PackageMonitor monitor) {
        return monitor.mHandler;
    }

    // Restarts the 30 second delay before the package-change event is handled.
    private void sendDelayedMessage() {
        if (mHandler.hasMessages(EVENT_ID_PKG_CHANGE)) {
            mHandler.removeMessages(EVENT_ID_PKG_CHANGE);
        }
        // For example, triggers at 0 s and 10 s leave a single message, delivered at 40 s.
        mHandler.sendEmptyMessageDelayed(EVENT_ID_PKG_CHANGE, 30 * 1000);
        VLog.i("PackageMonitor", "send event " + EVENT_ID_PKG_CHANGE);
    }

    public static void triggerCheck(PackageMonitor monitor) {
        monitor.sendDelayedMessage();
    }
}
