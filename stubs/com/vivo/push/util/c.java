/*
 * Stand-in for the push SDK (com.vivo.push), which no registry serves; names as the app calls them.
 * The SDK's debug switch: a(true) makes the stand-in log what it does.
 */
package com.vivo.push.util;

public final class c {
    private static volatile boolean debug;

    private c() {
    }

    public static void a(boolean enabled) {
        debug = enabled;
    }

    public static boolean a() {
        return debug;
    }
}
