/*
 * Stand-in for the AppGallery Connect configuration reader of the AGConnect SDK
 * (com.huawei.agconnect.config.AGConnectServicesConfig; not served by any registry).
 * Like the SDK it reads the app's asset "agconnect-services.json"; a path such as
 * "client/app_id" walks its JSON objects. A missing file or path gives null.
 */
package com.huawei.agconnect.config;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AGConnectServicesConfig {
    private static final String TAG = "AGConnectConfig";
    private static final String CONFIG_FILE = "agconnect-services.json";

    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject config = null;
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                config = new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "no " + CONFIG_FILE + ": " + e.getMessage());
        }
        return new AGConnectServicesConfig(config);
    }

    public String getString(String path) {
        JSONObject node = config;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1 && node != null; i++) {
            node = node.optJSONObject(keys[i]);
        }
        if (node == null || !node.has(keys[keys.length - 1])) {
            return null;
        }
        return node.optString(keys[keys.length - 1]);
    }
}
