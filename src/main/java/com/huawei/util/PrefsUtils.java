package com.huawei.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value in a named private preferences file. Writes are committed at once,
 * because several callers end the process right after writing.
 */
public class PrefsUtils {

    private static SharedPreferences getPrefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return getPrefs(context, file).getBoolean(key, defValue);
    }

    /**
     * Returns "" when the key is not set.
     */
    public static String getString(Context context, String file, String key) {
        return getPrefs(context, file).getString(key, "");
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return getPrefs(context, file).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        getPrefs(context, file).edit().putBoolean(key, value).commit();
    }

    public static void putString(Context context, String file, String key, String value) {
        getPrefs(context, file).edit().putString(key, value).commit();
    }

    public static void putLong(Context context, String file, String key, long value) {
        getPrefs(context, file).edit().putLong(key, value).commit();
    }
}
