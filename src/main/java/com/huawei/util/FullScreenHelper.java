/*
 * Switches an Activity's window to full screen: enableFullscreen hides the status bar and title
 * bar, and enableNotchFullscreen also lets the content extend into a display cutout.
 */
package com.huawei.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FullScreenHelper {
    /**
     * requestWindowFeature must be called before the activity's content is set, so this method has
     * to run before setContentView.
     */
    public static void enableFullscreen(Activity activity) {
        //隐藏状态栏
        //设置当前窗体为全屏显示
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置无标题
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void enableNotchFullscreen(Activity activity) {
        // Only Android 9 (API 28) passes this equality check; on every other version the method
        // does nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
