/*
 * Wraps Java reflection to reach hidden platform APIs: system properties through
 * android.os.SystemProperties, and registering activity observers through the activity manager.
 * findMethod and invokeSafely turn failures into null, while findDeclaredMethod throws and also
 * makes the method accessible. String properties whose key starts with "ro." are cached in a
 * static map after the first successful read; other keys are read each time. Reflective failures
 * are logged and answered with the caller's default, or simply ignored for observer registration.
 */
package com.vivo.livewallpaper.behavior.settings;

import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import vivo.contentcatcher.IActivityObserver;

public class ReflectionUtils {
    private static final String TAG = "ReflectionUnit";
    /**
     * Filled only with keys starting with "ro.", whose values are kept for the life of the process
     * after the first read.
     */
    private static HashMap<String, String> cache = new HashMap<>();

    /**
     * Unlike findMethod, it looks only at methods declared on the class itself, including
     * non-public ones, and lets any lookup exception propagate.
     */
    public static Method findDeclaredMethod(Class<?> clazz, String name, Class<?>... params) throws Exception {
        Method method = clazz.getDeclaredMethod(name, params);
        method.setAccessible(true);
        return method;
    }

    /**
     * Finds public methods, including inherited ones. A null class or a missing method gives null,
     * and only unexpected exceptions are logged.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... params) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e2) {
            LogUtils.errorWithThrowable(TAG, "Unexpected error while finding method ", e2);
            return null;
        }
    }

    /**
     * obj may be null for static methods. Any exception, including one thrown by the target, is
     * logged and returned as null, so a null result can mean failure or a method that returned
     * null.
     */
    public static Object invokeSafely(Method method, Object obj, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(obj, args);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "Unexpected error while invoking ", e);
            return null;
        }
    }

    public static String getSystemProperty(String key, String defValue) {
        HashMap<String, String> hashMap = cache;
        // A cached key returns without reflection, e.g. a second read of the same "ro." key.
        if (hashMap != null && hashMap.containsKey(key)) {
            return cache.get(key);
        }
        String value = defValue;
        try {
            value = (String) findDeclaredMethod(Class.forName("android.os.SystemProperties"), "get", String.class, String.class).invoke(null, key, defValue);
            // If the reflective call fails, value stays defValue and nothing is cached.
            if (cache != null && key.startsWith("ro.")) {
                cache.put(key, value);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "getSystemProperties exception, e = " + e.getMessage());
        }
        return value;
    }

    public static int getIntSystemProperty(String key, int defValue) {
        int value = defValue;
        Class<?> systemPropertiesCls = null;
        try {
            systemPropertiesCls = Class.forName("android.os.SystemProperties");
            // The default is boxed for invoke and the result unboxed by the cast. On any failure
            // defValue is returned and nothing is cached.
            value = (int) findDeclaredMethod(systemPropertiesCls, "getInt", String.class, Integer.TYPE).invoke(null, key, Integer.valueOf(defValue));
        } catch (Exception e) {
            LogUtils.warn(TAG, "getIntSystemProperties exception, e = " + e.getMessage());
        }
        return value;
    }

    public static void registerActivityObserver(IActivityObserver callback) {
        try {
            // Gets the activity manager through the static getDefault, then calls
            // registerActivityObserver, declared on IActivityManager, on it.
            Class<?> cls = Class.forName("android.app.ActivityManagerNative");
            Method mthd = cls.getDeclaredMethod("getDefault", new Class[0]);
            Object activityManagerInstance = mthd.invoke(cls);
            Method registerObserverMthd = Class.forName("android.app.IActivityManager").getDeclaredMethod("registerActivityObserver", IActivityObserver.class);
            registerObserverMthd.setAccessible(true);
            registerObserverMthd.invoke(activityManagerInstance, callback);
            LogUtils.debug(TAG, " register ActivityObserver ");
        } catch (InvocationTargetException exx) {
            LogUtils.error(TAG, "registerActivityObserver fail InvocationTargetException: e->" + exx.getTargetException());
        } catch (Exception ex) {
            LogUtils.error(TAG, "registerActivityObserver fail: ex->" + ex.toString());
        }
    }

    public static void unregisterActivityObserver(IActivityObserver callback) {
        try {
            Class<?> cls = Class.forName("android.app.ActivityManagerNative");
            Method mthd = cls.getDeclaredMethod("getDefault", new Class[0]);
            Object activityManagerInstance = mthd.invoke(cls);
            // Uses getMethod here, so only a public method is found, whereas registration uses
            // getDeclaredMethod.
            Method unregisterObserverMthd = Class.forName("android.app.IActivityManager").getMethod("unregisterActivityObserver", IActivityObserver.class);
            unregisterObserverMthd.setAccessible(true);
            unregisterObserverMthd.invoke(activityManagerInstance, callback);
            LogUtils.debug(TAG, " unregister ActivityObserver ");
        } catch (Exception e) {
            LogUtils.error(TAG, "Reflect fail! ex-> " + e.toString());
        }
    }
}
