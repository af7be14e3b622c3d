/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class
 * and returns the caller's default whenever the lookup fails.
 */
package com.vivo.im.util;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    public static int getInt(String key,int defaultValue) {
        try {
            // Any failure, such as the class or method not being found or the call throwing, is
            // logged through ImLog.error and falls through to defaultValue.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getDeclaredMethod("getInt", new Class<?>[]{String.class, int.class});
            method.setAccessible(true);
            // The Object result is cast and unboxed to int; a null result would throw inside the
            // try and also yield defaultValue.
            return (int)method.invoke(null, key,defaultValue);
        } catch (Exception e) {
            ImLog.error("SystemProperties", "getInt key: "+key+", ret: "+ defaultValue +" exception: "+e);
        }
        return defaultValue;
    }

    public static String get(String key, String defaultValue) {
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getDeclaredMethod("get", new Class<?>[]{String.class,String.class});
            method.setAccessible(true);
            return (String)method.invoke(null, key, defaultValue);
        } catch (Exception e) {
            ImLog.error("SystemProperties", "get two params key: "+key+", ret: "+defaultValue +" exception: "+e);
        }
        return defaultValue;
    }
}
