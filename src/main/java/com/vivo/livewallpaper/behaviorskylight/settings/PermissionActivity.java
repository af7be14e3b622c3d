/*
 * Exposes the shared permission activity under this package's class name, adding nothing.
 */
package com.vivo.livewallpaper.behaviorskylight.settings;

public class PermissionActivity extends com.vivo.livewallpaper.behavior.settings.PermissionActivity {
}
