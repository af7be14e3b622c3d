/*
 * Turns the system's realtime step count into a standing, sitting or lying state for the
 * wallpaper. startStepTracking registers a content observer whose callback stores the count under
 * minute keys in a small LruCache and asks ModeStepManager to refresh. startTimer runs a task
 * every minute that fills in a missing current minute and compares the count now with the count
 * 30, 90 or 121 minutes back. The resulting state code goes to StateController when it changes or
 * when setStateDirty(true) asked for a resend. The cache is shared by the observer callback and
 * the timer thread, and stop and cancelTimer undo the two start calls separately.
 */
package com.vivo.livewallpaper.behavior.manager;

import android.provider.Settings;
import android.util.LruCache;

import com.vivo.livewallpaper.behavior.observer.StepChangeObserver;
import com.vivo.livewallpaper.behavior.step.ModeStepManager;
import com.vivo.livewallpaper.behavior.step.StepDataManager;
import com.vivo.livewallpaper.behavior.util.DateUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.util.TimerFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public final class StepChangeManager {

    private static final String TAG = "StepChangeManager";

    /**
     * Period of the state check in startTimer, in milliseconds, so the task runs once a minute.
     */
    private static final long TIME_INTERVAL = 60000L;

    private Timer timer;
    /**
     * Together with minutesGoal, passed unchanged to ModeStepManager.refreshCityDataOnScreen on
     * each step change; both are set by setTargets.
     */
    private int stepGoal;
    private int minutesGoal;
    private StepChangeObserver stepObserver = null;
    /**
     * Daily step count seen at each minute key; once more than 121 keys are stored the least
     * recently used one is evicted. Written by the observer callback and the timer task, and set
     * to null by stop.
     */
    private volatile LruCache<Long, Integer> minuteSteps = new LruCache<>(121);
    // 10：站立，20：坐下，30：躺下
    private volatile int currentState;
    /**
     * When true, the next timer run sends the state to StateController even if it has not changed;
     * that run then clears it.
     */
    private boolean stateDirty;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile StepChangeManager INSTANCE;

    private StepChangeManager() {

    }

    public static StepChangeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (StepChangeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StepChangeManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * 判断最近 minutes 分钟内步数增量是否达到50步
     *
     * @param minutes 回看的分钟数
     * @return true步数有变化，false无变化
     */
    private boolean hasRecentStepChange(int minutes) {
        LogUtils.info(TAG, "recentlyMinStepChange min:" + minutes);
        // Compares the count now with the count at the key minutes back; any exception along the
        // way gives false.
        boolean ret = false;
        try {
            int stepChange = 0;
            Date currDate = new Date();
            long currentMinute = DateUtils.toMinuteKey(currDate);
            long beforeMinute = DateUtils.toMinuteKeyBefore(currDate, minutes);
            Integer currSteps;
            LogUtils.debug(TAG, "curMinute:" + currentMinute + " beforeMinute:" + beforeMinute);

            //当前分钟有步数直接计算当前步数，防止传感器拿不到
            currSteps = minuteSteps.get(currentMinute);
            if (currSteps == null) {
                // Falls back to the system setting when neither the timer nor the observer has
                // stored the current minute yet.
                currSteps = Settings.System.getInt(WallpaperApplication.getAppContext().getContentResolver(), "vivo_settings_realtime_steps", 0);
                LogUtils.debug(TAG, "currSteps=" + currSteps);

                //当前步数为0时，仅在当天0点后的配置时间区间内按缓存中的步数变化判定
                if (currSteps == 0) {
                    // A zero reading is handled as the count just after midnight: inside the early
                    // window the change is measured from the cache within the current hour, and
                    // outside it the result is false without looking further.
                    boolean isInTimeRange = isInTimeRange(minutes);
                    if (isInTimeRange) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        int currMinute = calendar.get(Calendar.MINUTE);
                        // The code treats the last two digits of a key as the minute of the hour,
                        // so subtracting the current minute gives the key for the top of this
                        // hour, and the lookback is shortened by the minutes already past.
                        // Example: at 00:20 with minutes 30 this calls getStepChange(10, key of
                        // 00:00).
                        stepChange = getStepChange(minutes - currMinute, currentMinute - currMinute);
                        LogUtils.info(TAG, "morning step change:" + stepChange);
                        // Strictly more than 50 here, whereas the same-day path below also accepts
                        // exactly 50.
                        if (stepChange > 50) {
                            ret = true;
                        }
                    }
                    return ret;
                }
            }

            Integer currSteps0 = minuteSteps.get(beforeMinute);
            LogUtils.debug(TAG, beforeMinute + "步数：" + currSteps0);
            //配置分钟前无数据，则在配置分钟至当前之间往前取最近的一个有数据的分钟，作为配置分钟前的替补数据
            if (currSteps0 == null) {
                // With an empty cache the earlier count is taken as 0, so the whole current count
                // counts as change.
                if (minuteSteps.size() != 0) {
                    LogUtils.debug(TAG, "mMinSteps:" + GsonUtil.bean2Json(minuteSteps));
                    // Walks forward from the earlier key and takes the first stored minute, so the
                    // oldest count inside the window becomes the baseline.
                    for (long i = beforeMinute; i < currentMinute; i = i + 1) {
                        //无效分钟数直接过滤
                        if (!isRealMinute(i)) {
                            continue;
                        }
                        Integer steps = minuteSteps.get(i);
                        LogUtils.debug(TAG, "i:" + i + " steps:" + steps);
                        if (steps != null) {
                            LogUtils.debug(TAG, i + " min steps =" + steps);
                            currSteps0 = steps;
                            break;
                        }
                    }
                    // No stored minute in the window means no baseline, so no change is reported.
                    if (currSteps0 == null) {
                        LogUtils.debug(TAG, "before min not data");
                        return false;
                    }
                } else {
                    LogUtils.debug(TAG, "mMinSteps size = 0");
                    currSteps0 = 0;
                }
            }

            // A baseline larger than the count now means the daily count was reset at midnight.
            if (currSteps0 > currSteps) {
                //说明跨天，步数已重置
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                int currMinute = calendar.get(Calendar.MINUTE);
                stepChange = getStepChange(minutes - currMinute, currentMinute - currMinute);
                // minSteps0 is the count stored at the top of this hour, or 0 if none; the total
                // adds currSteps - minSteps0 to getStepChange's result. Example: current 80,
                // minSteps0 30 and stepChange 10 give 60, which is over 50.
                Integer minSteps0 = minuteSteps.get(currentMinute - currMinute) == null ? 0 : minuteSteps.get(currentMinute - currMinute);
                LogUtils.info(TAG, "changedSteps:" + stepChange + " currSteps:" + currSteps + " minSteps0:" + minSteps0);
                if (currSteps - minSteps0 + stepChange > 50) {
                    ret = true;
                }
            } else {
                LogUtils.info(TAG, "currSteps:" + currSteps + " ,beforeMinuteStep:" + currSteps0);
                // Example: 1230 now against a baseline of 1180 is a change of 50, which counts.
                if (currSteps - currSteps0 >= 50) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "recentlyMinStepChange  error:", e);
            ret = false;
        }
        return ret;
    }


    private int getStepChange(int minutes, long curMinute) {
        // Returns the cached count at curMinute minus a baseline: the count at the key minutes
        // before now, or else the first cached key found going from curMinute minus minutes toward
        // curMinute; 0 when curMinute or every baseline is missing.
        Integer currStep = minuteSteps.get(curMinute);
        //当前分钟没有步数
        if (currStep == null) {
            return 0;
        }

        //获取n分钟之前的步数
        Integer nMinStep = minuteSteps.get(DateUtils.toMinuteKeyBefore(new Date(), minutes));

        //未获取到n分钟之前的步数，则取往前最近的分钟步数作为作为基数
        if (nMinStep == null) {
            if (minuteSteps.size() == 0) {
                nMinStep = 0;
            } else {
                long tmp = minutes;
                // A zero or negative minutes, as when the caller's minute of the hour exceeds its
                // lookback, skips this loop.
                while (tmp > 0) {
                    // Turns an offset in minutes into a key offset where an hour counts as 100: 90
                    // minutes gives 1*100 + 30 = 130.
                    long i = (tmp > 60) ? (tmp/60*100+tmp%60): tmp;
                    nMinStep = minuteSteps.get(curMinute - i);
                    if (nMinStep != null) {
                        break;
                    }
                    tmp--;
                }
            }
        }

        if (nMinStep == null) {
            return 0;
        }
        return currStep - nMinStep;
    }

    /**
     * 判断是否为数据分钟
     */
    private boolean isRealMinute(long minuteKey) {
        // Keys ending in 60 to 99 fall between hours and are rejected, so a key ending in 75 gives
        // false; a key with fewer than two digits makes substring throw and also gives false.
        try {
            String tmp = String.valueOf(minuteKey);
            tmp = tmp.substring(tmp.length() - 2);
            return Integer.parseInt(tmp) < 60;
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "isRealMin  error:", e);
        }
        return false;
    }


    /**
     * 当前时间是否在当天0点到配置分钟对应的截止时间之间
     *
     * @return true在时间区间内，false不在时间区间内
     */
    private boolean isInTimeRange(int currentMin) {
        //上半夜0点到配置分钟
        boolean inRange = false;

        // The window runs from midnight to an end picked by currentMin: 00:30 for 30, 02:00 for
        // 90, 02:01 for 121.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        //首次判断是否为上半夜
        if (hour >= 0 && hour <= (currentMin / 60)) {
            // Only hours up to currentMin / 60 reach this point: hour 0 for 30, up to 1 for 90, up
            // to 2 for 121.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(new Date());

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(new Date());

            switch (currentMin) {
                case 30:
                    endCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    endCalendar.set(Calendar.MINUTE, 30);
                    break;
                case 90:
                    endCalendar.set(Calendar.HOUR_OF_DAY, 2);
                    endCalendar.set(Calendar.MINUTE, 0);
                    break;
                case 121:
                    endCalendar.set(Calendar.HOUR_OF_DAY, 2);
                    endCalendar.set(Calendar.MINUTE, 1);
                    break;
                default:
                    break;
            }
            endCalendar.set(Calendar.SECOND, 0);
            // calendar holds midnight today and startCalendar holds now, so this is true when now
            // lies after midnight and before the end time.
            inRange = calendar.before(startCalendar) && startCalendar.before(endCalendar);
        }
        LogUtils.debug(TAG, "inRange:" + inRange);
        return inRange;
    }



    public void setTargets(int earlyDataStepGoal, int minutesGoal) {
        this.stepGoal = earlyDataStepGoal;
        this.minutesGoal = minutesGoal;
    }

    public void setStateDirty(boolean dirty) {
        this.stateDirty = dirty;
    }

    public void startStepTracking() {
        // Rebuilds the cache cleared by stop, so tracking can be restarted.
        if (minuteSteps == null) {
            minuteSteps = new LruCache<Long, Integer>(121);
        }
        // The observer is registered once, for the realtime steps setting only; later calls reuse
        // it and just replace the callback.
        if (stepObserver == null) {
            stepObserver = new StepChangeObserver(WallpaperApplication.getAppContext());
            WallpaperApplication.getAppContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("vivo_settings_realtime_steps"),
                    false, stepObserver);
        }

        stepObserver.setStepCallback(new StepChangeObserver.StepChangeListener() {
            @Override
            public void onStepChanged() {
                //记录实时时间对应的步数到LRU
                int step = Settings.System.getInt(WallpaperApplication.getAppContext().getContentResolver(), "vivo_settings_realtime_steps", 0);
                LogUtils.debug(TAG, "ON STEP CHANGE STEP = " + step);
                Date currDate = new Date();

                //当前分钟前一分钟有数据则不用赋值
                long nowMinuteBefore = DateUtils.toMinuteKeyBefore(currDate, 1);
                Integer before1MinuteSteps = minuteSteps.get(nowMinuteBefore);
                if (before1MinuteSteps == null) {
                    LogUtils.debug(TAG, "before 1 min not data put current step");
                    minuteSteps.put(nowMinuteBefore, step);
                }
                minuteSteps.put(DateUtils.toMinuteKey(currDate), step);
                LogUtils.debug(TAG, "on step change mMinSteps:" + GsonUtil.bean2Json(minuteSteps));
                // Each change also makes ModeStepManager refresh its on-screen data and notify.
                ModeStepManager.getInstance().refreshCityDataOnScreen(stepGoal, minutesGoal);
                ModeStepManager.getInstance().updateDataAndNotify();
            }
        });
    }

    public void startTimer() {
        LogUtils.debug(TAG, "observer mTimer=" + timer);
        // Only one timer is created, so a second call while one exists does nothing; the task runs
        // at once and then every TIME_INTERVAL.
        if (timer == null) {
            timer = TimerFactory.createNamedTimer("mTimer");
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // stop may have cleared the cache while the timer kept running.
                    if (minuteSteps == null) {
                        minuteSteps = new LruCache<Long, Integer>(121);
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    LogUtils.info(TAG, "step state calculate HOUR_OF_DAY:" + calendar.get(Calendar.HOUR_OF_DAY) + " MINUTE:" + calendar.get(Calendar.MINUTE));

                    //凌晨0点记录步数
                    if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0) {
                        // At 00:00 the fresh daily count is stored, giving the after-midnight
                        // checks a top-of-hour value.
                        minuteSteps.put(DateUtils.toMinuteKey(new Date())
                                , Settings.System.getInt(
                                        WallpaperApplication.getAppContext().getContentResolver()
                                        , "vivo_settings_realtime_steps"
                                        , 0));
                    }

                    //记录步数为空
                    if (minuteSteps.get(DateUtils.toMinuteKey(new Date())) == null) {
                        // If neither the observer nor the midnight step stored this minute,
                        // today's count from StepDataManager fills it so the checks have a current
                        // value.
                        int step = StepDataManager.getInstance().queryTodayStep();
                        LogUtils.debug(TAG, "queryStep:" + step);
                        minuteSteps.put(DateUtils.toMinuteKey(new Date()), step);
                    }

                    int newState;
                    // A change of about 50 steps within 30 or 90 minutes means standing (10),
                    // within 121 minutes sitting (20), otherwise lying (30).
                    if (hasRecentStepChange(30) || hasRecentStepChange(90)) {
                        //当前状态为站立
                        LogUtils.info(TAG, "state stand");
                        newState = 10;
                    } else if (hasRecentStepChange(121)) {
                        LogUtils.info(TAG, "state sit down");
                        newState = 20;
                    } else {
                        LogUtils.info(TAG, "state lie down");
                        newState = 30;
                    }

                    // StateController is told only on a change or a requested resend, and the
                    // dirty flag is cleared before the call.
                    if (stateDirty || currentState != newState) {
                        stateDirty = false;
                        StateController.getInstance().setStepState(newState);
                    }
                    currentState = newState;
                }
            }, 0, TIME_INTERVAL);
        }
    }

    public void stop() {
        LogUtils.info(TAG, "stop");
        // Unregisters the observer and drops the cache; the timer keeps running until cancelTimer,
        // and its task rebuilds the cache.
        if (stepObserver != null) {
            WallpaperApplication.getAppContext().getContentResolver().unregisterContentObserver(stepObserver);
            stepObserver = null;
        }
        minuteSteps = null;
    }

    public void cancelTimer(){
        LogUtils.info(TAG, "cancel mTimer =" + timer);
        // cancel stops future runs and purge removes the cancelled task from the queue; clearing
        // the field lets startTimer create a new timer.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
