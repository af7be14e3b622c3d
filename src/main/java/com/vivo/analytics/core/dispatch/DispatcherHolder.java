/*
 * Lazily creates a single Dispatcher for the process and exposes its Handler.
 */
package com.vivo.analytics.core.dispatch;

import android.os.Handler;

/**
 * Creates the one Dispatcher of the process on first use and hands out its handler, to which the
 * public API posts DispatchMessages.
 */
public final class DispatcherHolder {
    private static volatile Dispatcher dispatcher;

    private DispatcherHolder() {
    }

    private static Dispatcher get() {
        // The volatile field plus the second check inside the lock make concurrent first calls
        // create only one Dispatcher.
        if (dispatcher == null) {
            synchronized (DispatcherHolder.class) {
                if (dispatcher == null) {
                    dispatcher = new Dispatcher();
                }
            }
        }
        return dispatcher;
    }

    public static Handler getHandler() {
        return get().getHandler();
    }
}
