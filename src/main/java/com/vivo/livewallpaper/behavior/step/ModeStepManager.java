/*
 * Routes step operations for a city index to one of two stores by mode id: 2 goes to
 * StepDataManager and 6 goes to HeightStepManager. The mode chosen for each index is kept in a
 * SharedPreferences file named mode_mountain plus the index. For any other mode id, the boolean
 * operations return false, the queries return 0 and the refresh calls do nothing.
 * updateDataAndNotify rebuilds the behavior state and then publishes it with notification through
 * BehaviorStateManager.
 */
package com.vivo.livewallpaper.behavior.step;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.bridge.BehaviorState;
import com.vivo.livewallpaper.behavior.state.BehaviorStateManager;
import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.util.concurrent.TimeUnit;

public final class ModeStepManager {

    public static ModeStepManager instance = null;
    private Context context;

    private ModeStepManager() {
        context = WallpaperApplication.getAppContext();
    }

    public static ModeStepManager getInstance() {
        if (instance == null) {
            synchronized (ModeStepManager.class) {
                if (instance == null) {
                    instance = new ModeStepManager();
                }
            }
        }
        return instance;
    }

    public int getMode(int index) {
        String name = "mode_mountain" + index;
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Unset or unrecognised stored values read as mode 2, so this returns only 2 or 6.
        int modeId = sp.getInt("mode", 2);
        if ((modeId != 2) && (modeId != 6)) {
            modeId = 2;
        }
        return modeId;
    }

    public void refreshCityData(int cityIndex, int modeId) {
        // Modes other than 2 and 6 fall through the switch without any write.
        switch (modeId) {
            case 2:
                StepDataManager.getInstance().refreshCityData(cityIndex, modeId);
                break;
            case 6:
                HeightStepManager.getInstance().refreshCityData(cityIndex, modeId);
                break;
        }
    }

    public boolean setTargetStep(int index, int modeId, int targetNum) {
        boolean result = true;
        switch (modeId) {
            case 2:
                result = StepDataManager.getInstance().setTargetStep(index, modeId, targetNum);
                break;
            case 6:
                result = HeightStepManager.getInstance().setTargetStep(index, modeId, targetNum);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public void updateDataAndNotify() {
        LogUtils.debug("StepDataCal", "updateDataAndNotify");

        // buildState runs first and updateChange second; updateChange returns without writing or
        // notifying when the behavior wallpaper is not active.
        BehaviorState.getInstance().buildState(context);
        BehaviorStateManager.updateChange(this.context, true);

        LogUtils.debug("StepDataCal", "[updateDataAndNotify]:END");
    }

    public void refreshCityDataOnScreen(int cityIndex, int modeId) {
        switch (modeId) {
            case 2:
                StepDataManager.getInstance().refreshCityDataOnScreen(cityIndex, modeId);
                break;
            case 6:
                HeightStepManager.getInstance().refreshCityDataOnScreen(cityIndex, modeId);
                break;
        }
    }

    public int queryTargetStep(int index, int modeId) {
        // Stays 0 for an unsupported mode, which a caller cannot tell apart from a stored target
        // of 0.
        int targetNum = 0;
        switch (modeId) {
            case 2:
                targetNum = StepDataManager.getInstance().queryTargetStep(index, modeId);
                break;
            case 6:
                targetNum = HeightStepManager.getInstance().queryTargetStep(index, modeId);
                break;
        }
        return targetNum;
    }

    public int queryCurrentStep(int cityIndex, int modeId) {
        // Reads stored progress only and does not query the provider, so the value is as fresh as
        // the last refresh call for that store.
        int currentStep = 0;
        switch (modeId) {
            case 2:
                currentStep = StepDataManager.getInstance().queryCurrentStep(cityIndex, modeId);
                break;
            case 6:
                currentStep = HeightStepManager.getInstance().queryCurrentStep(cityIndex, modeId);
                break;
        }

        return currentStep;
    }

    public boolean markComplete(int cityIndex, int modeId) {
        // Every switch path assigns res, so true comes back only for modes 2 and 6, and then from
        // the chosen store.
        boolean res = true;
        switch (modeId) {
            case 2:
                res = StepDataManager.getInstance().markComplete(cityIndex, modeId);
                break;
            case 6:
                res = HeightStepManager.getInstance().markComplete(cityIndex, modeId);
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    public boolean resetCity(int cityIndex, int modeId) {
        // Resetting clears the store for this index but keeps its target; the mode saved in
        // mode_mountain is left untouched.
        boolean res = true;
        switch (modeId) {
            case 2:
                res = StepDataManager.getInstance().resetCity(cityIndex, modeId);
                break;
            case 6:
                res = HeightStepManager.getInstance().resetCity(cityIndex, modeId);
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    public boolean setMode(int cityIndex, int modeId) {
        // Only 2 and 6 are stored, matching the values getMode accepts.
        if ((modeId != 2) && (modeId != 6)) {
            return false;
        }

        String name = "mode_mountain" + cityIndex;
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("mode", modeId);
        editor.commit();
        return true;
    }

    /**
     * Only mode 2 tracks elapsed time, so other modes report 0; the millisecond total is
     * truncated, e.g. 150000 ms gives 2 minutes.
     */
    public long getTotalMinutes(int cityIndex, int modeId) {
        long totalTime = 0;
        if (modeId == 2) {
            totalTime = StepDataManager.getInstance().getCompleteTime(cityIndex);
        }

        return TimeUnit.MILLISECONDS.toMinutes(totalTime);
    }
}
