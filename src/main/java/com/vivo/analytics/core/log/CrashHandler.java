/*
 * A single shared uncaught-exception handler that only logs the throwable with the failing
 * thread's name; it neither rethrows it nor passes it to another handler.
 */
package com.vivo.analytics.core.log;

/**
 * Catches what escapes the SDK's own threads and logs it, so an SDK fault never kills the app.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.error("CrashHandler", "uncaught in " + t.getName(), e);
    }
}
