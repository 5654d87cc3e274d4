/*
 * Reads Android system properties through reflection on android.os.SystemProperties, falling back
 * to the given default whenever the class or the method cannot be used.
 */
package com.huawei.analytics.tracker;

import java.lang.reflect.InvocationTargetException;

public class SystemPropertyReader {
    private static Class<?> systemPropertiesClass = null;

    static {
        try {
            // Loaded once; where the class is absent, every lookup returns the default.
            systemPropertiesClass = ReflectionUtils.loadClass("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            systemPropertiesClass = null;
        }
    }

    private static <T> T getPropertyReflectively(String key, T def, String methodName, Class<?> cls) {
        if (systemPropertiesClass == null) {
            return def;
        }
        try {
            // Looks up methodName(String, cls) and invokes it with no receiver, passing the key
            // and the default. The result is cast to T without a check, and each reflective
            // failure returns def.
            return (T) ReflectionUtils.invokeMethod(ReflectionUtils.findMethod(systemPropertiesClass, methodName, String.class, cls), null, key, def);
        } catch (ClassNotFoundException e) {
            return def;
        } catch (NoSuchMethodException e2) {
            return def;
        } catch (IllegalAccessException e3) {
            return def;
        } catch (IllegalArgumentException e4) {
            return def;
        } catch (InvocationTargetException e5) {
            return def;
        }
    }

    public static String getSystemProperty(String key, String defaultValue) {
        return getPropertyReflectively(key, defaultValue, "get", String.class);
    }
}
