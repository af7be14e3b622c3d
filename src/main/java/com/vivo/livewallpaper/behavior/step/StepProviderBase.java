/*
 * Base for the step stores: its constructor takes WallpaperApplication's context and creates a
 * StepQueryManager as the step provider that subclasses query for today's count.
 */
package com.vivo.livewallpaper.behavior.step;

import android.content.Context;

import com.vivo.datashare.sport.query.StepQueryManager;
import com.vivo.datashare.sport.query.stepImpl.IStepProvider;
import com.vivo.livewallpaper.behavior.WallpaperApplication;

public class StepProviderBase {
    protected IStepProvider stepProvider = null;

    protected Context context = null;

    public StepProviderBase() {
        this.context = WallpaperApplication.getAppContext();
        this.stepProvider = new StepQueryManager(this.context);
    }
}
