/*
 * Second entry point onto the shared behavior settings screen that differs only by logging its own
 * tag before the parent's onCreate runs.
 */
package com.vivo.livewallpaper.behaviorskylight.settings;

import android.os.Bundle;

import com.vivo.livewallpaper.behavior.util.LogUtils;

public class BehaviorSettingsActivityTheme extends com.vivo.livewallpaper.behavior.settings.BehaviorSettingsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug("BehaviorSettingsActivityTheme", "[onCreate] start settings:" + this);

		super.onCreate(savedInstanceState);
	}


}
