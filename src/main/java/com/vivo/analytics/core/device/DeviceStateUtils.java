/*
 * Keeps process-wide device state in static fields: the screen flag and battery level written by
 * DeviceStateObserver's receivers, a resolved OS name, and a power-save flag. Atomics and volatile
 * fields let threads read and write without further locking, and osNameLock serialises the
 * reflective OS-name lookup. isPowerSaveMode chooses its source by the OS name. For one name it
 * reads a settings value on every call; otherwise it queries PowerManager and serves a cached
 * answer for 10 seconds in between.
 */
package com.vivo.analytics.core.device;

import com.vivo.im.util.SystemPropertyReader;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DeviceStateUtils {

    private static final String TAG = "DeviceStateUtils";

    /**
     * These defaults treat the screen as on and the battery as full until the first screen or
     * battery update.
     */
    private static AtomicBoolean screenOn = new AtomicBoolean(true);
    private static AtomicInteger batteryLevel = new AtomicInteger(100);
    private static AtomicBoolean powerSaveCache = new AtomicBoolean(false);
    /* os_name, 不重复获取，节省开销 */
    private static volatile String osName = "";
    private static final Object osNameLock = new Object();
    /**
     * Compared with elapsedRealtime. Because it starts at 0, a call within the first 10 seconds
     * after boot returns the cached false without querying.
     */
    private static volatile long lastPowerCheckTime = 0L;

    public static int queryBatteryCapacity(Context context) {
        // On API M and above this returns the capacity property as a percentage; below M it
        // reports 100 without querying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取电池当前电量。
            BatteryManager batteryManager = context.getSystemService(BatteryManager.class);
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            return 100;
        }
    }

    public static void setBatteryLevel(int level) {
        batteryLevel.set(level);
    }

    public static void setScreenOn(boolean on) {
        screenOn.set(on);
    }

    public static boolean isScreenOn() {
        return screenOn.get();
    }

    public static int getBatteryLevel() {
        return batteryLevel.get();
    }

    public static boolean isPowerSaveMode(Context context) {
        boolean result = false;
        // When the OS name equals this literal, the setting is read on every call with no caching.
        if ("Funtouch".equals(getOsName())) {
            result = isPowerSaveModeSetting(context);
            if (Logger.DEBUG) {
                Logger.debug(TAG, "fos, calculate directly, isSavePowerMode: " + result);
            }
        } else {
            // Serves the cached value inside a 10-second window. For example, after a check at
            // 25,000 ms, a call at 31,000 ms uses the cache (difference 6,000), while a call at
            // 36,000 ms queries again.
            if (Math.abs(SystemClock.elapsedRealtime() - lastPowerCheckTime) < 10 * 1000) {
                result = powerSaveCache.get();
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "vos, get from cache, isSavePowerMode: " + result);
                }
            } else {
                // The timestamp is stored before the query, so callers inside the next 10 seconds
                // take the cache even before powerSaveCache is updated.
                lastPowerCheckTime = SystemClock.elapsedRealtime();
                result = isPowerSaveModeFromManager(context);
                powerSaveCache.set(result);
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "vos, calculate from cross-process, isSavePowerMode: " + result);
                }
            }
        }
        return result;
    }


    public static String getOsName() {
        // Below API Q the name is fixed to the literal and stored in osName. From Q on it comes
        // from the reflective lookup, which caches its result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "getOsName, before android 10 (osName): " + "Funtouch");
            }
            osName = "Funtouch";
        } else {
            return getOsNameByReflection();
        }
        return osName;
    }

    private static boolean isPowerSaveModeSetting(Context context) {
        // A missing setting defaults to 1, so power save is reported only when the stored value is
        // exactly 2.
        return Settings.System.getInt(context.getContentResolver(), "power_save_type", 1) == 2;
    }

    private static String getOsNameByReflection() {
        // Double-checked read of the volatile field. The unlocked check skips the lock once a name
        // is known, and the locked check stops a second thread from repeating the reflection.
        if (!TextUtils.isEmpty(osName)) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "getOsNameByReflection, use cached reflection to get os name (osName): " + osName);
            }
            return osName;
        }
        synchronized (osNameLock) {
            if (!TextUtils.isEmpty(osName)) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "getOsNameByReflection, use reflection to get os name (osName): " + osName);
                }
                return osName;
            }
            try {
                Class clazz = Class.forName("android.os.FtBuild");
                Method method = clazz.getMethod("getOsName");
                osName = (String) method.invoke(null);
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "getOsNameByReflection, use reflection to get os name (osName): " + osName);
                }
            } catch (Throwable t) {
                // When reflection fails, the name falls back to a system property read through
                // SystemPropertyReader. If that is also empty, osName stays empty and the next
                // call tries again.
                String osNameFromSystemProperty = SystemPropertyReader.get("ro.vivo.os.name", "");
                if (!TextUtils.isEmpty(osNameFromSystemProperty)) {
                    osName = osNameFromSystemProperty;
                }
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "Exception: exception in getOsNameByReflection");
                }
            }
        }
        return osName;
    }

    private static boolean isPowerSaveModeFromManager(Context context) {
        boolean result = false;
        // Below Lollipop, or if the PowerManager query throws, power save is reported as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                result = powerManager.isPowerSaveMode();
            } catch (Throwable throwable) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "isPowerSaveMode()", throwable);
                }
            }
        }
        return result;
    }
}
