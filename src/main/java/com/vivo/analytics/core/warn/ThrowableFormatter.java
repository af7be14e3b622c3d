/*
 * Turns a throwable into one line, such as "java.io.IOException: closed at
 * com.example.Foo.read(Foo.java:42)", or into an empty string for null.
 */
package com.vivo.analytics.core.warn;

/** A throwable as one short line: class, message and the first frame. */
public final class ThrowableFormatter {
    private ThrowableFormatter() {
    }

    public static String format(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StackTraceElement[] trace = throwable.getStackTrace();
        // An empty stack trace leaves off the " at" part; a null message prints as "null".
        return throwable.getClass().getName() + ": " + throwable.getMessage()
                + (trace.length > 0 ? " at " + trace[0] : "");
    }
}
