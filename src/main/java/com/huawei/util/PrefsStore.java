package com.huawei.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags in one private preferences file, reached through the application context of
 * AppContextHolder. getDefault() is the file of the environment flags (EnvironmentConfig).
 */
public class PrefsStore {
    private static final String DEFAULT_FILE = "env_config";

    private final String fileName;

    private PrefsStore(String fileName) {
        this.fileName = fileName;
    }

    public static PrefsStore getDefault() {
        return getInstance(DEFAULT_FILE);
    }

    public static PrefsStore getInstance(String fileName) {
        return new PrefsStore(fileName);
    }

    private SharedPreferences getPrefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    /**
     * Committed at once: the environment switch ends the process right after setting its flags.
     */
    public void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    /**
     * @param commitNow true writes the file before returning, false writes it in the background
     */
    public void putBooleanWithMode(String key, boolean value, boolean commitNow) {
        SharedPreferences.Editor editor = getPrefs().edit().putBoolean(key, value);
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
