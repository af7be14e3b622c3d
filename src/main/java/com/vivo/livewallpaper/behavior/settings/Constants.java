/*
 * Holds a shared default delay of 1000 as a mutable static int.
 */
package com.vivo.livewallpaper.behavior.settings;

public class Constants {
    public static int DEFAULT_DELAY = 1000;
}
