/*
 * Chooses the status bar look for an activity. Where a dark-icon method is available, it makes the
 * bar translucent, tints both system bars with common_title_gray and darkens the icons. Otherwise
 * it only drops the window title.
 */
package com.huawei.deveco.crowdtest.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.deveco.crowdtest.common.CommonResources;

public class StatusBarHelper {
    /**
     * 可使用深色状态栏时设置半透明着色的状态栏，否则去掉标题栏
     *
     * @param activity 要设置的Activity
     */
    public static void applyTransparentStatusBar(Activity activity) {
        if (StatusBarDarkMode.isDarkStatusBarSupported(activity)) {
            setTintedStatusBar(activity);
        } else {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    private static void setTintedStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = activity.getWindow();
            win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarTint mBarTint = new StatusBarTint(activity);
            mBarTint.setStatusBarTintEnabled(true);
            mBarTint.setStatusBarTintResource(CommonResources.Color2.common_title_gray);
            mBarTint.setNavigationBarTintEnabled(true);
            mBarTint.setNavigationBarTintResource(CommonResources.Color2.common_title_gray);
        }
        // This runs even below SDK 19, though applyDarkStatusBar then does nothing. On MIUI or
        // Meizu the vendor flag was already set during the support check and is set again here.
        StatusBarDarkMode.applyDarkStatusBar(activity);
    }
}
