package org.egret.android.util;

import java.lang.reflect.Method;

/**
 * Finds and calls public methods by name and parameter types.
 */
public class ReflectUtil {

    public static boolean hasMethod(Object obj, String name, Class[] parameterTypes) {
        if (obj == null) {
            return false;
        }
        try {
            // getMethod finds only public methods, inherited ones included, and the parameter
            // types must match exactly.
            obj.getClass().getMethod(name, parameterTypes);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Returns the method's result, or null when it can't be called. */
    public static Object invokeMethod(Object obj, String name, Class[] parameterTypes, Object[] args) {
        try {
            Method method = obj.getClass().getMethod(name, parameterTypes);
            method.setAccessible(true);
            return method.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
