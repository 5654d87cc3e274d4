package com.huawei.betasdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept in the preferences, so it stays the same across runs.
 */
public class DeviceUuid {

    private static final String PREFS_NAME = "device_uuid";
    private static final String KEY_UUID = "uuid";

    private static UUID uuid;

    public static synchronized UUID getDeviceUuid(Context context) {
        if (uuid == null) {
            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_UUID, null);
            if (stored == null) {
                uuid = UUID.randomUUID();
                prefs.edit().putString(KEY_UUID, uuid.toString()).commit();
            } else {
                uuid = UUID.fromString(stored);
            }
        }
        return uuid;
    }
}
