/*
 * Queries the package manager about installed apps and restarts the app. The version and
 * system-app lookups use the application from AppContextHolder and treat blank names or
 * uninstalled packages as missing, returning null, -1 or false. The current-app variants pass the
 * app's own package name into them. scheduleRestart arms an alarm that reopens the privacy notice
 * screen, then exits the app through BetaTestApplication.
 */
package com.huawei.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.activity.PrivacyNoticeActivity;
import com.huawei.application.BetaTestApplication;

public class PackageUtils
{
    
    /**
     * 设置重启闹钟
     * 
     * @param activity
     */
    public static void scheduleRestart (Activity activity)
    {
        // A null activity does nothing: no alarm and no exit.
        if (activity == null)
        {
            return;
        }
        
        // 延迟1毫秒
        long delay = 1;
        Intent intent = new Intent (activity, PrivacyNoticeActivity.class);
        // NEW_TASK is needed because the alarm starts the activity from outside any existing task.
        intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls;
        // FLAG_IMMUTABLE keeps the intent from being altered by the sender's recipients.
        PendingIntent restartIntent = PendingIntent.getActivity (activity, 1, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        android.app.AlarmManager mgr =
            (android.app.AlarmManager) activity.getSystemService (Context.ALARM_SERVICE);
        // The RTC alarm fires 1 ms ahead. It is armed before the exit below, and because
        // AlarmManager holds it, the launch still happens once the process has ended.
        mgr.set (android.app.AlarmManager.RTC, System.currentTimeMillis () + delay, restartIntent);
        PackageUtils.setBetaTestEnabled ();
    }
    
    public static void setBetaTestEnabled ()
    {
        // Calls exitApp(true) on the application; scheduleRestart calls this only after the alarm
        // is set.
        BetaTestApplication.getInstance ().exitApp (true);
    }
    
    /**
     * 判断指定包名的app是否为系统应用
     * 
     * @param packageName app包名
     * @return true:app为系统应用;false:不是系统应用或未安装
     */
    public static boolean isSystemApp (String packageName)
    {
        try
        {
            PackageManager pm = AppContextHolder.getApplication ().getPackageManager ();
            PackageInfo packageInfo = pm.getPackageInfo (packageName, 0);
            
            // Tests the FLAG_SYSTEM bit; an uninstalled package is logged and reported as false.
            return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger2.warn (e);
        }
        return false;
    }
    
    /**
     * 获取当前APP的版本名称
     * 
     * @return 版本名
     */
    public static String getCurrentVersionName ()
    {
        final String currentPackageName = AppContextHolder.getApplication ().getPackageName ();
        return getVersionName (currentPackageName);
    }
    
    /**
     * 获取APP版本名称
     * 
     * @param packageName App包名
     * @return 版本名
     */
    public static String getVersionName (final String packageName)
    {
        if (isBlank (packageName))
        {
            return null;
        }
        try
        {
            final PackageManager packageManager = AppContextHolder.getApplication ().getPackageManager ();
            final PackageInfo info = packageManager.getPackageInfo (packageName, 0);
            // Returns null for a blank name, a package that is not found, or a null PackageInfo.
            return info == null ? null : info.versionName;
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            Logger2.error ("NameNotFoundException " + e);
        }
        return null;
    }
    
    /**
     * 获取当前APP的版本号 -1 代表未安装当前APP
     * 
     * @return versionCode
     */
    public static int getCurrentVersionCode ()
    {
        final String currentPackageName = AppContextHolder.getApplication ().getPackageName ();
        return getVersionCode (currentPackageName);
    }
    
    /**
     * 获取APP的版本号
     * 
     * @param packageName App包名
     * @return versionCode
     */
    public static int getVersionCode (final String packageName)
    {
        if (isBlank (packageName))
        {
            return -1;
        }
        try
        {
            final PackageManager packageManager = AppContextHolder.getApplication ().getPackageManager ();
            final PackageInfo info = packageManager.getPackageInfo (packageName, 0);
            // -1 stands for a blank name, a missing package or null info; otherwise the legacy int
            // versionCode is returned.
            return info == null ? -1 : info.versionCode;
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            Logger2.error ("NameNotFoundException " + e);
        }
        return -1;
    }
    
    /**
     * 判断字符串是否为空白：null、长度0或只由空白字符组成时返回true
     * 
     * @param str 要判断的字符串
     * @return true:字符串为空白;false:包含非空白字符
     */
    private static boolean isBlank (final String str)
    {
        // Example: null, "" and " \t" are blank, while " a" is not, because the loop returns at
        // the first non-whitespace char.
        if (str == null)
        {
            return true;
        }
        final int strLen = str.length ();
        for (int i = 0; i < strLen; i++)
        {
            if (!Character.isWhitespace (str.charAt (i)))
            {
                return false;
            }
        }
        return true;
    }
    
}
