/*
 * Stand-in for com.huawei.hms.framework.common.Logger of the HMS Core SDK (not served by any
 * registry): writes to the Android log.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

public class Logger {
    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
