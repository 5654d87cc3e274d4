/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * returning the given default when the lookup fails.
 */
package com.huawei.deveco.crowdtest.common.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertiesUtil {
    /**
     * Package-visible so that StatusBarDarkMode logs under the same tag.
     */
    static final String TAG = "[CrowdTest]";

    /**
     * EMUI版本号的系统属性名
     */
    public final static String EMUI_VERSION = "ro.build.version.emui";

    /**
     * 应用堆内存上限的系统属性名
     */
    public final static String MAX_MEMORY = "dalvik.vm.heapgrowthlimit";

    /**
     * 获得系统属性
     *
     * @param key          系统属性
     * @param defaultValue 系统属性不存在或读取失败时的默认值
     * @return 系统属性对应的值。若系统属性不存在，返回默认值
     */
    public static String get(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            value = (String) (get.invoke(null, key, defaultValue));
        } catch (Exception e) {
            // Any exception from the reflective lookup lands here while value still holds
            // defaultValue, so callers get the default and see no exception.
            Log.e(TAG, "fail to get value of " + key + ",exception:" + e);
        }
        return value;
    }
}
