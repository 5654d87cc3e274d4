package com.huawei.json;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.huawei.util.AppContextHolder;

/**
 * The app's one Volley queue, created on first use with the application context.
 */
public class RequestQueueProvider {
    private static RequestQueue queue;

    public static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(AppContextHolder.getAppContext());
        }
        return queue;
    }
}
