/*
 * Public entry points for app code, mostly thin delegations to DevEcoBetaInnerClass, which holds
 * the state. init starts setup in the background, so other calls only take effect once the SDK is
 * active. checkpoint records a CheckpointEvent tagged with the caller's class name and line number
 * in the current session.
 */
package com.huawei.android.sdk.crowdTest.crashlib.external;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.huawei.android.sdk.crowdTest.common.ActivityHolder;
import com.huawei.android.sdk.crowdTest.common.CommonUtils;
import com.huawei.android.sdk.crowdTest.crashlib.Log.Logger;
import com.huawei.android.sdk.crowdTest.crashlib.events.CheckpointEvent;

/**
 * DevEcoBetaTest 开发者使用的主类
 */
public class DevEcoBetaTest
{
	private static final String TAG = DevEcoBetaTest.class.getName();

	/**
	 * 对用户检查点埋点api
	 * 
	 * @param checkPointName
	 *            检查点的名字
	 */
	public static void checkpoint(String checkPointName)
	{
		// Three outcomes: inactive logs info, checkpoints off logs a warning, and otherwise an
		// event is added only while a session is open.
		if (!DevEcoBetaInnerClass.isActive())
		{
			Logger.info(TAG, "DevEco BetaTest has not initialized, please call sdkHello() first");
		}
		else
		{
			if (DevEcoBetaInnerClass.needReportCheckpoints())
			{
				//取调用者的类名和行号
				StackTraceElement[] traceElems = new Throwable().getStackTrace();
				StackTraceElement traceElem = traceElems[1];
				String currentActivityName = traceElem.getClassName();
				String currentLineName = traceElem.getLineNumber() + "";
				// Without an open session the checkpoint is dropped with no log.
				if (DevEcoBetaInnerClass.isSessionBegun())
				{
					DevEcoBetaInnerClass.getsSessionJob().addEvent(
							new CheckpointEvent(checkPointName, currentActivityName, currentLineName));
				}
			}
			else
			{
				Logger.warn(TAG, "checkpoint can only be report after session has begun");
			}
		}
	}

	/**
	 * 初始化SDK
	 * 
	 * @param app
	 */
	public static void init(Application app)
	{
		// Returns at once; registration and session setup happen on a background thread.
		DevEcoBetaInnerClass.sdkHello(app);
	}

	/**
	 * 设置主Activity
	 * 
	 * @param activity
	 */
	public static void setMainActivity(Activity activity)
	{
		ActivityHolder.set(activity);
	}

	/**
	 * @param Status
	 *            是否启用摇一摇反馈窗口
	 * @param context
	 *            当前的Activity
	 */
	public static void setShakingStatus(boolean Status, Context context)
	{
		DevEcoBetaInnerClass.isOpenShakeFeedback(Status, context);
	}

	/**
	 * @param name
	 *            用户名称
	 */
	public static void setUserName(String name)
	{
		DevEcoBetaInnerClass.setUserName(name);
	}

	/**
	 * 上传文件并返回地址
	 * 
	 * @param uploadFilePath
	 *            上传文件路径
	 * @return String 上传文件后返回的地址
	 */
	public static String uploadUserFile(String uploadFilePath)
	{
		// The file path and false are passed to CommonUtils.uploadFile, whose returned address is
		// handed back unchanged.
		return CommonUtils.uploadFile(uploadFilePath, false);
	}

	/**
	 * 设置日志文件的地址
	 * 
	 * @param fileName
	 */
	public static void setLogFileName(String fileName)
	{
		DevEcoBetaInnerClass.setLogFileName(fileName);
	}

	/**
	 * 设置是否允许shake截图
	 * 
	 * @param allow
	 */
	public static void setAllowShootScreen(boolean allow)
	{
		DevEcoBetaInnerClass.setAllowShootScreen(allow);
	}
}
