/*
 * Reaches hidden platform methods by reflection: a dialog's window-slide setter,
 * android.os.SystemProperties getters and a view night-mode setter. Each entry point catches any
 * exception, logs it and returns a fallback instead of throwing.
 */
package com.vivo.tipssdk.c;

import android.app.Dialog;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

public final class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    public static Object setWindowSlide(Dialog dialog, boolean z) {
        Object result;
        try {
            Method declaredMethod = Dialog.class.getDeclaredMethod("setWindowSlide", new Class[]{Boolean.TYPE});
            declaredMethod.setAccessible(true);
            result = declaredMethod.invoke(dialog, new Object[]{Boolean.valueOf(z)});
            LogUtil.info(TAG, "setWindowSlide invoke excuted = " + result);
        } catch (Exception e) {
            // On failure the returned object is the exception's message string rather than the
            // invoked method's result.
            result = e.getMessage();
            LogUtil.errorWithThrowable(TAG, e);
        }
        return result;
    }
    
    /**
     * Looks up SystemProperties.<method>(String, String) and calls it with (key, defValue). If any
     * step fails, defValue comes back unchanged, so it doubles as the fallback value.
     */
    private static Object invokeSystemProperties(String method, String key, Object defValue) {
        try {
            return findAccessibleMethod(Class.forName("android.os.SystemProperties"), method, new Class[]{String.class, String.class})
                    .invoke(null, new Object[]{key, defValue});
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, e);
            return defValue;
        }
    }
    
    static String getSystemProperty(String str) {
        try {
            // This is the one-argument get. Any failure gives null here, unlike the default-taking
            // variant.
            return (String) findAccessibleMethod(Class.forName("android.os.SystemProperties"), "get", new Class[]{String.class}).invoke(null, new Object[]{str});
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, e);
            return null;
        }
    }
    
    static String getSystemPropertyWithDefault(String str, String str2) {
        return (String) invokeSystemProperties("get", str, str2);
    }
    
    private static Method findAccessibleMethod(Class<?> cls, String str, Class<?>... clsArr) throws Exception {
        // getDeclaredMethod finds only methods declared on cls itself, not inherited ones.
        // setAccessible lets non-public methods be invoked.
        Method declaredMethod = cls.getDeclaredMethod(str, clsArr);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
    
    public static void setNightModeLevel(View view, int level) {
        try {
            Class<?> cls;
            // From API 29 the setter is looked up on View itself; on earlier versions it is looked
            // up on the other class named below. A missing class or method is only logged.
            if (Build.VERSION.SDK_INT >= 29) {
                cls = Class.forName("android.view.View");
            } else {
                cls = Class.forName("android.view.VivoBaseView");
            }

            Method method;
            method = cls.getDeclaredMethod("setNightMode", new Class[]{Integer.TYPE});
            method.setAccessible(true);
            method.invoke(view, new Object[]{level});
        } catch (Exception e) {
            LogUtil.error(TAG, "e = " + e.getMessage());
        }
    }
}
