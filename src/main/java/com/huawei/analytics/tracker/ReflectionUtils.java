/*
 * Small helpers over Java reflection: load a class by name, find a public method whose parameter
 * types are given as Class objects or class names, and invoke a method.
 */
package com.huawei.analytics.tracker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static Method findMethod(Class<?> clsOwner, String name, Object... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        Class<?>[] classes = new Class[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            // Entries that are neither a Class nor a String leave their slot null.
            if (parameterTypes[i] instanceof Class) {
                classes[i] = (Class) parameterTypes[i];
            } else if (parameterTypes[i] instanceof String) {
                classes[i] = loadClass((String) parameterTypes[i]);
            }
        }
        // getMethod finds public methods only, including inherited ones.
        return clsOwner.getMethod(name, classes);
    }

    public static Object invokeMethod(Method method, Object receiver, Object... args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Pass null as the receiver for a static method.
        return method.invoke(receiver, args);
    }
}
