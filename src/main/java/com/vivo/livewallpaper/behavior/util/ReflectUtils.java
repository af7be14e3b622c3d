/*
 * Calls methods by name through reflection. Each parameter type is derived from the runtime class
 * of the matching argument, so every argument must be non-null.
 */
package com.vivo.livewallpaper.behavior.util;

import java.lang.reflect.Method;

public class ReflectUtils {

    public static Object invokeMethod(Object object, String methodName, Object... args) {
        try {
            Class<?> clazz = object.getClass();
            // 方法参数类型
            Class[] paramTypes = new Class[args.length];
            // Integer, Float and Double map to int, float and double so methods declared with
            // those primitives are found; other wrappers such as Long or Boolean stay boxed. E.g.
            // invokeMethod(ctx, "getUserId") has no args and looks up getUserId().
            for (int i = 0, count = args.length; i < count; i++) {
                if (args[i].getClass() == Integer.class) {
                    paramTypes[i] = int.class;
                } else if (args[i].getClass() == Float.class) {
                    paramTypes[i] = float.class;
                } else if (args[i].getClass() == Double.class) {
                    paramTypes[i] = double.class;
                } else {
                    paramTypes[i] = args[i].getClass();
                }
            }
            // getDeclaredMethod searches only the object's own class, not its superclasses. Any
            // lookup or invocation failure is logged and turned into null, which is also the
            // result of a void method.
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);

            return method.invoke(object, args);
        } catch (Exception e) {
            LogUtils.error("ReflectUtils", "invokeMethod: e=" + e);
        }
        return null;
    }

    public static Object invokeStaticMethod(String className, String methodName, Object... args) throws Exception {
        Class<?> clazz = Class.forName(className);
        // 方法参数类型
        Class[] paramTypes = new Class[args.length];
        for (int i = 0, count = args.length; i < count; i++) {
            // Here no primitive mapping is done, getMethod finds only public methods (inherited
            // ones included), and exceptions propagate to the caller.
            paramTypes[i] = args[i].getClass();
        }
        Method method = clazz.getMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
