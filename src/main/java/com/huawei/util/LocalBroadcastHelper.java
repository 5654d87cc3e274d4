package com.huawei.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.application.BetaTestApplication;

/*
 * 本地广播帮助类
 */
public class LocalBroadcastHelper 
{

	/*
     * 注册本地广播接收器
     */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter)
    {
        // Always uses the application context, so one manager is shared app-wide. A receiver
        // registered here must be removed through unregisterReceiver, or it stays registered.
        LocalBroadcastManager.getInstance(BetaTestApplication.getInstance()).registerReceiver(receiver, intentFilter);
    }
    
    /*
     * 使用本地广播发送信息
     */
    public static void sendLocalBroadcast(Intent intent)
    {
        LocalBroadcastManager.getInstance(BetaTestApplication.getInstance()).sendBroadcast(intent);
    }
    
    /*
     * 取消注册本地广播接收器
     */
    public static void unregisterReceiver(BroadcastReceiver receiver)
    {
        LocalBroadcastManager.getInstance(BetaTestApplication.getInstance()).unregisterReceiver(receiver);
    }

}
