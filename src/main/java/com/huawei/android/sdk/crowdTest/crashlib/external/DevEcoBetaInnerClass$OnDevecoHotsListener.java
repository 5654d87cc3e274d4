/*
 * Runs SDK setup on the calling background thread: prepares a Looper, initializes and starts the
 * SDK, then blocks in Looper.loop().
 */
package com.huawei.android.sdk.crowdTest.crashlib.external;

import android.app.Application;
import android.os.Looper;

class DevEcoBetaInnerClass$OnDevecoHotsListener
{
	public void onHostListener(String appKey,String host,Application context) 
	{
		Looper.prepare();
		DevEcoBetaInnerClass.doInit(context, appKey, 
				DevEcoBetaInnerClass.getHost(appKey, context), 
				new DevEcoBetaInnerClass$DevEcoBetaListener());
		DevEcoBetaInnerClass.start();
		Looper.loop();
	}
}
