/*
 * Reads an Android system property by reflecting on the hidden android.os.SystemProperties class
 * through the caller's class loader, calling its one-argument get.
 */
package com.vivo.connect.sdk.monitor;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertyUtils {

    public static String getSystemProperty(Context context, String key)
            throws IllegalArgumentException {
        String value = "";

        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class};
            Method get = SystemProperties.getMethod("get", paramTypes);
            Object[] params = {new String(key)};
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) get.invoke(SystemProperties, params);
            return value;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
        }
        return value;
    }
}
