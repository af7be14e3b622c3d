/*
 * Exposes the shared behavior provider under this package's class name, adding nothing.
 */
package com.vivo.livewallpaper.behaviorskylight.settings;

public class BehaviorProvider extends com.vivo.livewallpaper.behavior.settings.BehaviorProvider {
}
