/*
 * Singleton that turns the current light level into wallpaper effects and a day/night alarm, but
 * only while its running flag is set. onPostExecute, when run through BaseManager.postExecute on
 * the main thread, saves the sun times to preferences and schedules one broadcast alarm for the
 * next switch. It then applies the light environment if that is enabled and passes the level to
 * Unity. The alarm time comes from the dawn or dusk calendar, or from fixed defaults when the sun
 * times are missing.
 */
package com.vivo.livewallpaper.behavior.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.util.DateUtils;
import com.vivo.livewallpaper.behavior.util.EnvironmentUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behavior.util.PrefsUtils;
import com.vivo.livewallpaper.behavior.unity.UnityPlayerExtension;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperUnityAPI;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;

import java.util.Calendar;
import java.util.HashSet;

public final class LightManager extends BaseManager {
    private static final String TAG = "LightManager";
    private static volatile LightManager instance;

    /**
     * 0 schedules the dusk alarm; any other value schedules the dawn alarm.
     */
    private volatile int lightLevel = 0;
    /**
     * Both entries must be non-empty for dawnTime and duskTime to be used; they start null, so the
     * defaults apply until they are set.
     */
    private volatile String[] sunTimes = new String[2];
    private volatile boolean lightEnvironmentEnabled = false;
    private boolean isRunning = false;

    private Calendar dawnTime;
    private Calendar duskTime;
    private final Calendar defaultDawnTime = DateUtils.parseHourMinute("05:01");
    private final Calendar defaultDuskTime = DateUtils.parseHourMinute("18:00");


    private LightManager() {
        super(WallpaperApplication.getAppContext());

    }

    public static LightManager getInstance() {
        if (instance == null) {
            synchronized (LightManager.class) {
                if (instance == null) {
                    instance = new LightManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up an existing intent with FLAG_NO_CREATE, which yields null when there is none, and
     * cancels its alarm. It then builds a fresh intent with FLAG_CANCEL_CURRENT, so at most one
     * day/night alarm is pending.
     */
    private void setDayNightAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("livewallpaper.action.DAY_NIGHT_ALARM");
        intent.setPackage(context.getPackageName());

        PendingIntent pendingIntent = null;
        // Above API 30, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added.
        if (android.os.Build.VERSION.SDK_INT > 30) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        }
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }

        if (android.os.Build.VERSION.SDK_INT > 30) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Example: lightLevel 0 with the sun times missing gives the 18:00 default; lightLevel 1
        // with both sun times and dawnTime set gives dawnTime.
        long alarmTime = 0;
        if (lightLevel == 0) {
            alarmTime = nightAlarmTime();
        } else {
            alarmTime = dayAlarmTime();
        }

        LogUtils.info(TAG, (lightLevel == 0 ? "setDayNightAlarm : To night => alarm time:" : "setDayNightAlarm : To day => alarm time:") + alarmTime);
        // RTC does not wake the device; setAndAllowWhileIdle still lets the alarm fire while the
        // device is idle (Doze).
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC, alarmTime, pendingIntent);
    }

    private long nightAlarmTime() {
        if (!sunTimesMissing()) {
            if (duskTime != null) {
                return duskTime.getTimeInMillis();
            }
        }

        return defaultDuskTime.getTimeInMillis();
    }

    private long dayAlarmTime() {
        if (!sunTimesMissing()) {
            if (dawnTime != null) {
                return dawnTime.getTimeInMillis();
            }
        }

        return defaultDawnTime.getTimeInMillis();
    }

    /**
     * TextUtils.isEmpty also treats null as empty, so unset entries count as missing.
     */
    private boolean sunTimesMissing() {
        return TextUtils.isEmpty(sunTimes[0]) || TextUtils.isEmpty(sunTimes[1]);
    }

    /**
     * Stored as a set, so the order is lost and two equal times become one entry.
     */
    private void saveSunTimes() {
        HashSet<String> set = new HashSet<>();
        set.add(sunTimes[0]);
        set.add(sunTimes[1]);
        PrefsUtils.putStringSet("light_sun_time", set);
    }

    @Override
    public  void onPostExecute() {
        // Nothing is saved, scheduled or sent unless isRunning is set.
        if (!isRunning)
            return;

        LogUtils.debug(TAG, "onPostExecute! mLight:" + lightLevel);
        saveSunTimes();
        setDayNightAlarm();

        if (lightEnvironmentEnabled) {
            LogUtils.info(TAG, "onPostExecute: lightEnvironment");
            EnvironmentUtils.applyLightEnvironment(lightLevel);
        }

        // The Unity API can be null; in that case only the alarm and the environment are updated.
        LiveWallpaperUnityAPI unityAPI = UnityPlayerExtension.getLiveWallpaperUnityAPI();
        if (unityAPI != null) {
            unityAPI.onTimeChange(lightLevel);
        }

    }

    public  void update() {
        LogUtils.info(TAG, "update isRunning=" + isRunning);
        if (!isRunning)
            return;

        LogUtils.debug(TAG, "update");
    }
}
