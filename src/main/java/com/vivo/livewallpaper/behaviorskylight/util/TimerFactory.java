/*
 * Creates a java.util.Timer whose non-daemon thread carries the given name.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

import java.util.Timer;

public class TimerFactory {
    public static Timer createNamedTimer(String name) {
        return new Timer(name);
    }
}
