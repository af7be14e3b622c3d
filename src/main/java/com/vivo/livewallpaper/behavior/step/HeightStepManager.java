/*
 * Keeps per-index step progress for mode 6 in a SharedPreferences file named step_data_height plus
 * the index, using the today count from the provider inherited from StepProviderBase.
 * refreshCityData starts tracking: it folds today_step into total_step, stores today's date and a
 * baseline count in today_start_step, and zeroes today_step. refreshCityDataOnScreen then sets
 * today_step to the provider count minus that baseline, or rolls the day over when the stored date
 * differs. queryCurrentStep reports total_step plus today_step. Both refresh methods record the
 * index and date in city_pub_data_height, and resetCity reads that record to decide whether to
 * restart tracking.
 */
package com.vivo.livewallpaper.behavior.step;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.util.DateUtil;
import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeightStepManager extends StepProviderBase {
    private static HeightStepManager instance = null;
    private Context context2 = WallpaperApplication.getAppContext();


    public static HeightStepManager getInstance() {
        if (instance == null) {
            synchronized (HeightStepManager.class) {
                if (instance == null) {
                    instance = new HeightStepManager();
                }
            }
        }
        return instance;
    }

    public void refreshCityData(int index, int modeId) {
        String name = "step_data_height" + index;
        SharedPreferences sp = context2.getSharedPreferences(name, 0);

        SharedPreferences.Editor editor = sp.edit();

        String dateOld = sp.getString("start_date", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");

        String dateCurrent = sdf.format(new Date(System.currentTimeMillis()));

        int todayStep = 0;
        boolean assistantEnable = stepProvider.isAssistantEnable();
        LogUtils.debug("HeightStepUtils", "assistantEnable = " + assistantEnable);

        if (stepProvider != null) {
            todayStep = stepProvider.queryTodayStep();
        }

        // A negative provider result counts as 0 steps, so neither the baseline nor today_step is
        // written below 0 from here.
        if (todayStep < 0) {
            todayStep = 0;
        }

        int totalStep = sp.getInt("total_step", 0);

        int mTodayStep = sp.getInt("today_step", 0);
        // Today's counted steps move into the running total before today_step is zeroed below, so
        // restarting tracking loses no progress.
        editor.putInt("total_step", totalStep + mTodayStep);

        editor.putString("start_date", dateCurrent);

        // On a new day the baseline is 0 when the assistant is disabled and the current provider
        // count otherwise; on the same day it is always the current count, so steps taken before
        // this call are not credited. Example: a same-day count of 2500 sets baseline 2500, and a
        // later count of 2600 gives today_step 100.
        if (!dateCurrent.equals(dateOld)) {
            if (!assistantEnable) {
                editor.putInt("today_start_step", 0);
            } else {
                editor.putInt("today_start_step", todayStep);
            }
        } else {
            editor.putInt("today_start_step", todayStep);
        }

        editor.putInt("today_step", 0);

        editor.commit();

        SharedPreferences sharedPreferences = context2.getSharedPreferences("city_pub_data_height", 0);
        SharedPreferences.Editor mPubEditor = sharedPreferences.edit();
        mPubEditor.putString("applyDate", dateCurrent);
        mPubEditor.putInt("cityIndex", index);
        mPubEditor.commit();
    }

    public boolean setTargetStep(int index, int modeId, int targetStep) {
        String name = "step_data_height" + index;
        SharedPreferences sp = context2.getSharedPreferences(name, 0);

        SharedPreferences.Editor editor = sp.edit();

        editor.putInt("target_step", targetStep);
        editor.commit();
        return true;
    }

    public void refreshCityDataOnScreen(int index, int modeId) {
        String name = "step_data_height" + index;
        SharedPreferences sp = context2.getSharedPreferences(name, 0);

        SharedPreferences.Editor editor = sp.edit();

        String dateOld = sp.getString("start_date", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");

        String dateCurrent = sdf.format(new Date(System.currentTimeMillis()));

        LogUtils.debug("HeightStepUtils", "dateCurrent=" + dateCurrent + "dateOld=" + dateOld);
        int todayStep = 0;
        boolean assistantEnable = stepProvider.isAssistantEnable();
        LogUtils.debug("HeightStepUtils", "assistantEnable = " + assistantEnable);
        if (stepProvider != null) {
            todayStep = stepProvider.queryTodayStep();
        }

        if (todayStep < 0) {
            todayStep = 0;
        }

        // Same day: today_step is count minus baseline, e.g. baseline 1200 and count 4500 give
        // 3300. A count below the baseline writes nothing and keeps the previous today_step.
        if (dateCurrent.equals(dateOld)) {
            int todayStartStep = sp.getInt("today_start_step", 0);
            if (todayStep >= todayStartStep) {
                LogUtils.debug("HeightStepUtils", "[screenOnOffRefreshCityData:]step >= todayStartStep STEP = " + todayStep + "todayStartStep=" + todayStartStep);
                editor.putInt("today_step", todayStep - todayStartStep);
                editor.commit();
            }
        } else {
            // New day: the stored today_step joins the total, the baseline drops to 0, and the
            // whole provider count for the new day becomes today_step.
            LogUtils.debug("HeightStepUtils", "[screenOnOffRefreshCityData:]dateCurrent != dateOld");

            int totalStep = sp.getInt("total_step", 0);
            int todayStep2 = sp.getInt("today_step", 0);

            editor.putInt("total_step", totalStep + todayStep2);

            editor.putString("start_date", dateCurrent);

            editor.putInt("today_start_step", 0);

            editor.putInt("today_step", todayStep);


            editor.commit();
        }

        SharedPreferences sharedPreferences = context2.getSharedPreferences("city_pub_data_height", 0);
        SharedPreferences.Editor mPubEditor = sharedPreferences.edit();
        mPubEditor.putString("applyDate", dateCurrent);
        mPubEditor.putInt("cityIndex", index);
        mPubEditor.commit();

    }

    public int queryCurrentStep(int index, int modeId) {
        String name = "step_data_height" + index;
        SharedPreferences sp = context2.getSharedPreferences(name, 0);

        int currentNum = sp.getInt("total_step", 0) + sp.getInt("today_step", 0);

        LogUtils.debug("HeightStepUtils", "[queryCurrentStepByCityIndex:]CURRENT STEP = " + currentNum);

        return currentNum;
    }

    public int queryTargetStep(int index, int modeId) {
        String name = "step_data_height" + index;
        SharedPreferences sp = context2.getSharedPreferences(name, 0);

        // -1 marks an unset target, which falls back to 100; a stored -1 also reads as 100.
        int targetNum = sp.getInt("target_step", -1);
        if (targetNum == -1) {
            targetNum = 100;
        }

        return targetNum;
    }

    public boolean markComplete(int index, int modeId) {
        if (modeId != 2 && modeId != 6) return false;


        String name = "step_data_height" + index;
        SharedPreferences sp = context2.getSharedPreferences(name, 0);
        // Only the first completion date is kept; later calls leave it unchanged and still return
        // true.
        String completeDate = sp.getString("completeDate", null);
        if (completeDate == null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("completeDate", DateUtil.getDateString(0));
            editor.commit();
        }

        return true;
    }

    public boolean resetCity(int index, int modeId) {
        if (modeId != 2 && modeId != 6) return false;
        String name = "step_data_height" + index;

        SharedPreferences sp = context2.getSharedPreferences(name, 0);
        // The target is read before clear() wipes the file and is written back afterwards, so a
        // reset keeps the goal but drops totals, dates and completeDate.
        int targetNum = queryTargetStep(index, modeId);

        SharedPreferences.Editor editor = sp.edit();

        editor.clear();
        editor.commit();

        setTargetStep(index, modeId, targetNum);

        SharedPreferences sharedPreferences = context2.getSharedPreferences("city_pub_data_height", 0);
        // If this index is the one last recorded as active, tracking restarts at once through
        // refreshCityData; an unset record reads as index 0.
        int cityIndex = sharedPreferences.getInt("cityIndex", 0);
        if (cityIndex == index) {
            refreshCityData(index, modeId);
        }
        return true;

    }

}
