/*
 * Shows text through one shared Toast created on first use from AppContextHolder's context, so
 * AppContextHolder.init must have run first.
 */
package com.huawei.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    public static void show(String text) {
        showWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(String text, int duration) {
        // The duration takes effect only when the Toast is created, so later calls keep the first
        // duration; empty text shows nothing.
        if (null == toast) {
            toast = Toast.makeText(ToastUtil.getContext(), "", duration);
        }
        if (!TextUtils.isEmpty(text)) {
            toast.setText(text);
            toast.show();
        }
    }

    public static Context getContext() {
        return AppContextHolder.getAppContext();
    }
}
