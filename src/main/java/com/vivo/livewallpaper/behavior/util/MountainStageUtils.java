/*
 * Maps the current step count for a mode and city to a progress stage index, using the target step
 * count from ModeStepManager. It also reports whether that target has been reached.
 */
package com.vivo.livewallpaper.behavior.util;

import com.vivo.livewallpaper.behavior.step.ModeStepManager;
import com.vivo.livewallpaper.behavior.step.StepDataManager;

public class MountainStageUtils {

    public static int calcMountainStage(int mode, int stage, int currentStep, int cityId) {
        int targetStep = ModeStepManager.getInstance().queryTargetStep( mode,  cityId);

        int target = targetStep;
        // At or past the target, the result is stage itself, one above the highest band index
        // returned below it.
        if (currentStep >= target) return stage;

        // The target is split into bands by integer division. A target of 10000 with 5 stages
        // gives 2000 steps per band, so 4500 steps gives index 2. With a target of 10001 the bands
        // are still 2000 wide, and 10000 steps would give 5, which the clamp below turns into 4.
        int stepPerCount = (int) Math.floor(target / stage);
        int index = (int) Math.floor(currentStep / stepPerCount);

        if (index >= stage) index = stage - 1;

        LogUtils.debug("CalCurrentCityStage",
                "[calMountainStage]:stepPerCount=" + stepPerCount + ",index=" + index + ",targetStep=" + target);
        return index;
    }

    public static boolean isTargetReached(int mode, int cityId) {
        int currStep = ModeStepManager.getInstance().queryCurrentStep(mode, cityId);
        int targetStep = ModeStepManager.getInstance().queryTargetStep( mode, cityId);
        return currStep >= targetStep;
    }
}
