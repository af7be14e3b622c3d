/*
 * Keeps per-index step and elapsed-time progress for mode 2 in a SharedPreferences file named
 * step_data plus the index. refreshCityData starts tracking: it folds the day's steps and time
 * into total_step and vCode_total_time, stores a step baseline and a start timestamp, and zeroes
 * the today values. refreshCityDataOnScreen then sets today_step to the provider count minus the
 * baseline and vCode_today_time to the time since the start mark, or rolls the day over when the
 * stored date differs. Provider queries from that method happen at most once per minute. Both
 * refresh methods record the index and date in city_pub_data.
 */
package com.vivo.livewallpaper.behavior.step;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.vivo.datashare.sport.query.StepQueryManager;
import com.vivo.livewallpaper.behavior.util.DateUtil;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vivo.util.VLog;

public class StepDataManager extends StepProviderBase {
    private static StepDataManager instance = null;
    private float stepScale;
    /**
     * SystemClock.elapsedRealtime of the last provider query made by refreshCityDataOnScreen; 0
     * means no query has been made yet.
     */
    private long lastQueryTime = 0L;

    public static StepDataManager getInstance() {
        if (instance == null) {
            synchronized (StepDataManager.class) {
                if (instance == null) {
                    instance = new StepDataManager();
                }
            }
        }
        return instance;
    }

    public StepDataManager() {
        stepScale = 16;
        context = WallpaperApplication.getAppContext();
        stepProvider = new StepQueryManager(context);
    }

    /**
     * Removes every key for the index, the target included, unlike resetCity, which restores the
     * target.
     */
    public void clearData(int index) {
        String name = "step_data" + index;
        SharedPreferences sp = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor localEditor = sp.edit();
        localEditor.clear();
        localEditor.commit();
    }

    public void refreshCityData(int index, int modeId) {
        String name = "step_data" + index;
        SharedPreferences sp = context.getSharedPreferences(name, 0);

        SharedPreferences.Editor editor = sp.edit();

        // Dates are compared at day resolution, since the pattern has only year, month and day
        // fields.
        String dateOld = sp.getString("start_date", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.ENGLISH);

        String dateCurrent = sdf.format(new Date(System.currentTimeMillis()));

        int todayStep = 0;
        boolean assistantEnable = stepProvider.isAssistantEnable();
        LogUtils.debug("StepUtils", "assistantEnable = " + assistantEnable);

        if (stepProvider != null) {
            todayStep = stepProvider.queryTodayStep();
        }

        if (todayStep < 0) {
            todayStep = 0;
        }
        long currenttimenow = System.currentTimeMillis();
        int totalStep = sp.getInt("total_step", 0);

        int mTodayStep = sp.getInt("today_step", 0);
        // Time counters are wall-clock milliseconds, as written from System.currentTimeMillis
        // below.
        long mTotalTime = sp.getLong("vCode_total_time", 0);
        long mTodayTime = sp.getLong("vCode_today_time", 0);
        editor.putInt("total_step", totalStep + mTodayStep);
        editor.putString("start_date", dateCurrent);
        editor.putLong("vCode_total_time", mTodayTime + mTotalTime);
        LogUtils.debug("StepUtils", "totalTime: " + mTotalTime + ", todayTime: " + mTodayTime);
        // Same day: the baseline only rises, so a lower provider count never lowers it, e.g. a
        // stored 3000 with a count of 2800 stays 3000. On a new day the baseline is the current
        // count when the assistant is enabled and 0 otherwise.
        if (dateCurrent.equals(dateOld)) {
            LogUtils.debug("StepUtils", "applyRefreshCityData:dateCurrent.equals(dateOld)dateCurrent=" + dateCurrent + "dateOld" + dateOld);
            if (todayStep > sp.getInt("today_start_step", 0)) {
                editor.putInt("today_start_step", todayStep);
            }
            // In both branches the time mark restarts now, so time before this call is not counted
            // as today's time.
            editor.putLong("vCode_today_start_time", currenttimenow);
        } else {
            LogUtils.debug("StepUtils", "applyRefreshCityData:dateCurrent.not equals(dateOld) assistantEnable=" + assistantEnable);
            if (assistantEnable) {
                editor.putInt("today_start_step", todayStep);
            } else {
                editor.putInt("today_start_step", 0);
            }
            editor.putLong("vCode_today_start_time", currenttimenow);
        }
        editor.putInt("today_step", 0);
        editor.putLong("vCode_today_time", 0);
        editor.commit();

        SharedPreferences sharedPreferences = context.getSharedPreferences("city_pub_data", 0);
        SharedPreferences.Editor mPubEditor = sharedPreferences.edit();
        mPubEditor.putString("applyDate", dateCurrent);
        mPubEditor.putInt("cityIndex", index);
        mPubEditor.commit();
    }


    public boolean setTargetStep(int index, int modeId, int targetStep) {
        String name = "step_data" + index;
        SharedPreferences sp = context.getSharedPreferences(name, 0);

        SharedPreferences.Editor editor = sp.edit();

        editor.putInt("target_step", targetStep);
        editor.commit();
        return true;
    }

    public int queryTodayStep() {
        int steps = -1;
        if (stepProvider != null) {
            if ((steps = stepProvider.queryTodayStep()) < 0) {
                LogUtils.warn("StepUtils", "STEP QUERY FAIL CODE = " + steps);
            }
        } else {
            LogUtils.warn("StepUtils", "mStepProvider should be install");
        }
        // Both a failed query and a missing provider come back as 0 steps.
        if (steps < 0)
            steps = 0;

        return steps;
    }

    public long getCompleteTime(int index) {
        long tempName2;
        long tempName3;
        String name = "step_data" + index;
        SharedPreferences sp = context.getSharedPreferences(name, 0);
        tempName2 = sp.getLong("vCode_total_time", 0);
        tempName3 = sp.getLong("vCode_today_time", 0);
        // Total completed time in milliseconds: the stored total plus the time accumulated today
        // up to the last screen refresh.
        long currentTime = tempName2 + tempName3;
        LogUtils.debug("StepUtils", "[getCompleteTargetTime:]CURRENT TIME = " + currentTime + " vCodeTotalTimeName:" + tempName2 + " todayTime:" + tempName3);
        return currentTime;
    }


    public void refreshCityDataOnScreen(int index, int modeId) {
        LogUtils.debug("StepUtils", "screenOnOffRefreshCityData");

        String name = "step_data" + index;
        SharedPreferences sp = context.getSharedPreferences(name, 0);

        SharedPreferences.Editor editor = sp.edit();

        String dateOld = sp.getString("start_date", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.ENGLISH);

        String dateCurrent = sdf.format(new Date(System.currentTimeMillis()));

        LogUtils.debug("StepUtils", "dateCurrent=" + dateCurrent + "dateOld=" + dateOld);
        int todayStep = 0;
        stepProvider.isAssistantEnable();
        if (stepProvider != null) {
            // Calls within a minute of the last provider query do not query again; they count as 0 steps
            long currenttime = SystemClock.elapsedRealtime();
            // The first call always queries. Example: a call 30000 ms after the last query is
            // throttled and uses 0, while one 60000 ms or more later queries again and moves the
            // mark.
            if (lastQueryTime == 0L) {
                lastQueryTime = currenttime;
                todayStep = stepProvider.queryTodayStep();
            } else if (currenttime - lastQueryTime < 60000L) {
                VLog.d("StepUtils", "Frequently!");
            } else {
                VLog.d("StepUtils", "Reset frequently");
                lastQueryTime = currenttime;
                todayStep = stepProvider.queryTodayStep();
            }
        }

        if (todayStep < 0) {
            todayStep = 0;
        }
        long currenttimenow = System.currentTimeMillis();
        if (dateCurrent.equals(dateOld)) {
            int todayStartStep = sp.getInt("today_start_step", 0);
            // A missing start mark defaults to now, which yields 0 time for today.
            long todayStartTime = sp.getLong("vCode_today_start_time", currenttimenow);
            // The comparison is strictly greater: a throttled call with 0 steps, or a count not
            // above the baseline, writes nothing, so today_step and today's time stay as they
            // were. Example: baseline 1000 and count 4000 give today_step 3000.
            if (todayStep > todayStartStep) {
                LogUtils.debug("StepUtils", "[screenOnOffRefreshCityData:]step >= todayStartStep STEP = " + todayStep + "todayStartStep=" + todayStartStep);
                editor.putInt("today_step", todayStep - todayStartStep);
                // A clock set back before the start mark would give a negative span, so 0 is
                // stored instead.
                if (currenttimenow >= todayStartTime) {
                    editor.putLong("vCode_today_time", currenttimenow - todayStartTime);
                } else {
                    editor.putLong("vCode_today_time", 0);
                }
                editor.commit();
            }
        } else {
            LogUtils.debug("StepUtils", "[screenOnOffRefreshCityData:]dateCurrent != dateOld");

            int totalStep = sp.getInt("total_step", 0);
            int todayStep2 = sp.getInt("today_step", 0);
            // The target comes from this same file and defaults to 30000 when unset.
            int targetNum = queryTargetStep(index, modeId);
            long tempName2 = sp.getLong("vCode_total_time", 0);
            long tempName3 = sp.getLong("vCode_today_time", 0);
            long todayStartTime = sp.getLong("vCode_today_start_time", currenttimenow);
            int tempValue = totalStep + todayStep2;
            // Reaching the target by the end of a day restarts the total from 0. Example with the
            // default 30000: total 25000 plus today 6000 is 31000, so total_step becomes 0; with
            // today 4000 the sum is 29000 and is carried over.
            if (tempValue >= targetNum) {
                editor.putInt("total_step", 0);
            } else {
                editor.putInt("total_step", tempValue);
            }
            editor.putString("start_date", dateCurrent);

            editor.putInt("today_start_step", 0);
            // On the new day the whole provider count is today's progress, measured from a
            // baseline of 0.
            editor.putInt("today_step", todayStep);
            editor.putLong("vCode_today_start_time", currenttimenow);
            if (currenttimenow >= todayStartTime) {
                // Adds the time since the start mark, which already covers the stored today time.
                // Example: 3600000 + 900000 = 4500000.
                editor.putLong("vCode_total_time", tempName2 + currenttimenow - todayStartTime);
            } else {
                editor.putLong("vCode_total_time", tempName2 + tempName3);
            }
            editor.putLong("vCode_today_time", 0);
            editor.commit();
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("city_pub_data", 0);
        SharedPreferences.Editor mPubEditor = sharedPreferences.edit();
        mPubEditor.putString("applyDate", dateCurrent);
        mPubEditor.putInt("cityIndex", index);
        mPubEditor.commit();

    }

    public int queryCurrentStep(int index, int modeId) {
        String name = "step_data" + index;
        SharedPreferences sp = context.getSharedPreferences(name, 0);

        int currentNum = sp.getInt("total_step", 0) + sp.getInt("today_step", 0);

        LogUtils.debug("StepUtils", "[queryCurrentStepByCityIndex:]CURRENT STEP = " + currentNum);
        return currentNum;
    }

    public int queryTargetStep(int index, int modeId) {
        String name = "step_data" + index;
        SharedPreferences sp = context.getSharedPreferences(name, 0);

        // -1 marks an unset target, which falls back to 30000; a stored -1 also reads as 30000.
        int targetNum = sp.getInt("target_step", -1);
        if (targetNum == -1) {
            targetNum = 30000;
        }

        return targetNum;
    }

    public boolean markComplete(int index, int modeId) {
        if (modeId != 2 && modeId != 6) return false;


        String name = "step_data" + index;
        SharedPreferences sp = context.getSharedPreferences(name, 0);
        // Only the first completion date is kept; later calls keep it and still return true.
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
        String name = "step_data" + index;

        SharedPreferences sp = context.getSharedPreferences(name, 0);
        // The target survives the reset: it is read before clear() and written back afterwards,
        // while step totals, time counters and completeDate are dropped.
        int targetNum = queryTargetStep(index, modeId);

        SharedPreferences.Editor editor = sp.edit();

        editor.clear();
        editor.commit();

        setTargetStep(index, modeId, targetNum);

        SharedPreferences sharedPreferences = context.getSharedPreferences("city_pub_data", 0);
        // If this index is the one last recorded in city_pub_data (an unset record reads as 0),
        // tracking restarts at once through refreshCityData.
        int cityIndex = sharedPreferences.getInt("cityIndex", 0);
        if (cityIndex == index) {
            refreshCityData(index, modeId);
        }
        return true;

    }
}
