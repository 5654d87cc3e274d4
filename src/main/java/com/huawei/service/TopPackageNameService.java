package com.huawei.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * 获取队列里最上边应用的包名称
 */
public class TopPackageNameService extends AccessibilityService
{
	public static String currentPackageName = null;
	public static boolean running =false;
	/**
	 * Set the current package name
	 * 
	 * @param name
	 *            Package name
	 */
	public static void setCurrentPackageName(final String name)
	{
		currentPackageName = name;
	}
	
	/**
	 * Set the running status of the Service
	 * 
	 * @param run
	 *            True if this service is starting, false otherwise
	 */
	private static void setRunning(final boolean run)
	{
		running = run;
	}	
	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event)
	{
		setCurrentPackageName(event.getPackageName().toString());
	}

	@Override
	public void onInterrupt()
	{
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		setRunning(true);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		setCurrentPackageName(null);
		setRunning(false);
	}
	
}
