/*
 * Switches the status bar icons and text to a dark colour using the first of three methods the
 * device accepts: a MIUI extra window flag, a Meizu LayoutParams field, or the Android 6.0
 * light-status-bar flag. The two vendor methods work by reflection and report success as a
 * boolean, logging any exception instead of throwing it. applyDarkStatusBar and
 * isDarkStatusBarSupported try the methods in the same order, and both apply the first vendor
 * method that works to the window.
 */
package com.huawei.deveco.crowdtest.common.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarDarkMode {
    /**
     * 各种手机ROM系统更改状态栏图标颜色
     *
     * @param activity 需要设置的Activity
     * @return 返回所使用的方案id，0表示没有可用方案
     */
    public static int applyDarkStatusBar(Activity activity) {
        // Below SDK 19 no method is tried, so 0 comes back. A device at SDK 21 where both vendor
        // attempts fail also gets 0, because the platform flag needs SDK 23.
        int ret = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            if (setMiuiStatusBarDark(activity.getWindow(), true)) {
                ret = 1;//小米
            } else if (setMeizuStatusBarDark(activity.getWindow(), true)) {
                ret = 2;//魅族
            } else if (Build.VERSION.SDK_INT >= 23) {
                // This replaces all current system UI visibility flags on the decor view with
                // these two, so any flags set there earlier are cleared.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                ret = 3;//Android6.0
            }
        }
        return ret;
    }

    /**
     * 通过MIUI的扩展窗口标志设置状态栏字体图标的深色模式
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return 是否成功改变
     */
    public static boolean setMiuiStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // On systems without this class, forName throws, and the catch turns that into a
                // false result so callers move on to the Meizu method.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes the flag value followed by a mask. Passing the dark flag as
                // both sets it, while passing 0 with the flag as mask clears it, and other extra
                // flags stay untouched.
                if (dark) {
                    //黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
                Log.w(SystemPropertiesUtil.TAG, "fail to set status bar!\n" + e);
            }
        }
        return result;
    }

    /**
     * 通过魅族的窗口标志设置状态栏图标的深色模式
     *
     * @param window      需要设置的窗口
     * @param dark        是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDark(Window window, boolean dark) {
        boolean ret = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static constant, hence the null receiver, while meizuFlags is read
                // from this window's LayoutParams instance.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The field was changed on the LayoutParams object returned by getAttributes, and
                // only setAttributes makes the window take up the new value.
                window.setAttributes(lp);
                ret = true;
            } catch (Exception e) {
                Log.w(SystemPropertiesUtil.TAG, "fail to set status bar!\n" + e);
            }
        }
        return ret;
    }

    /**
     * 与applyDarkStatusBar的选择机制相同，用来检测状态栏黑色字体方案是否可以使用；
     * 小米和魅族方案在检测时会直接应用到窗口上
     *
     * @param ac 需要测试的Activity
     * @return {@code true} - 至少有一种方案可用;
     * {@code false} - 各种状态栏黑色字体方案均不可用
     */
    public static boolean isDarkStatusBarSupported(Activity ac) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (setMiuiStatusBarDark(ac.getWindow(), true)) {
                return true;
            } else if (setMeizuStatusBarDark(ac.getWindow(), true)) {
                return true;
            } else
                return Build.VERSION.SDK_INT >= 23;
        }
        return false;
    }
}
