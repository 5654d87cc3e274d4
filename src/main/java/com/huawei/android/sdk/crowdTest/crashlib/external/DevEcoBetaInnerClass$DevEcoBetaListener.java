/*
 * Handles the server's reply to the app-ID registration request. When the SDK is active, it marks
 * the reply as received. On an "ok" status it switches on the reporting flags the reply enables,
 * schedules the session job and, in automatic mode, begins a session, then unschedules the
 * registration job. Any other status aborts the session job and shuts the SDK down through
 * sdkGoodbye.
 */
package com.huawei.android.sdk.crowdTest.crashlib.external;

import com.huawei.android.sdk.crowdTest.crashlib.Log.Logger;
import com.huawei.android.sdk.crowdTest.crashlib.events.SessionEvents;
import com.huawei.android.sdk.crowdTest.crashlib.job.AppIdRequestListener;
import com.huawei.android.sdk.crowdTest.crashlib.job.Job;
import com.huawei.android.sdk.crowdTest.crashlib.job.SessionJob;
import com.huawei.android.sdk.crowdTest.crashlib.job.SessionRequestListener;

import java.util.Map;

class DevEcoBetaInnerClass$DevEcoBetaListener implements AppIdRequestListener, SessionRequestListener
{
    public void onAppIDRequestEnd(final Job job, final Map result)
    {
    	if (!DevEcoBetaInnerClass.isActive())
    	{
    		  Logger.info(DevEcoBetaInnerClass.TAG, "DevEco BetaTest has not initialized, please call sdkHello() first");
    	}
    	else
    	{
    		// Set before the status check, so flushEvents and reportCrash count a reply as
    		// received even when it is rejected.
    		DevEcoBetaInnerClass.sAppIDResponseReceived = true;
        	boolean vailed = false;
        	// A missing status key, or any value other than the string "ok", counts as a
        	// rejection.
        	if (result.containsKey("status") && result.get("status").equals("ok"))
        	{
        	    vailed = true;
        	}
        	if (vailed)
        	{
        	    
        	    // A flag changes only when its key is present and true; an absent or false key
        	    // leaves the current value, which defaults to true.
        	    if (result.containsKey("send_logs") && (Boolean)result.get("send_logs"))
        	    {
        	        DevEcoBetaInnerClass.sSendLogs = true;
        	    }
        	    
        	    if (result.containsKey("send_checkpoints") && (Boolean)result.get("send_checkpoints"))
        	    {
        	        DevEcoBetaInnerClass.sSendCheckPoints = true;
        	    }
        	    
        	    //sInitCrashReporting 为false时不开启崩溃上报
        	    if (DevEcoBetaInnerClass.sInitCrashReporting 
        	    	&& result.containsKey("send_crashes") 
        	    	&& (Boolean)result.get("send_crashes"))
        	    {
        	        DevEcoBetaInnerClass.sSendCrashes = true;
        	    }
        	    // The session job is scheduled only when checkpoints are on; in manual mode the
        	    // caller starts sessions through launchSession.
        	    if (DevEcoBetaInnerClass.sSendCheckPoints)
                {
        	    	DevEcoBetaInnerClass.sJobScheduler.schedule(DevEcoBetaInnerClass.getsSessionJob());
 
                    if (!DevEcoBetaInnerClass.sMannualSessions)
                    {
    	            	DevEcoBetaInnerClass.beginSession();
                    }
                }
        	    
        	    // Registration needs only one valid reply, so its job leaves the scheduler.
        	    DevEcoBetaInnerClass.sJobScheduler.unschedule(DevEcoBetaInnerClass.sAppRegisterJob);
        	  }
        	else
        	{
        	    Logger.error(DevEcoBetaInnerClass.TAG, "App can not register because vailed is false, quit...");
        	    DevEcoBetaInnerClass.sSessionJob.abort();
        	    DevEcoBetaInnerClass.sdkGoodbye();
        	}
    	}
    }
    
	/**
	 * Session request results are accepted here but not acted on.
	 */
	public void onSessionRequestFinish(
			SessionJob job, 
			SessionEvents[] events,
			Map result) 
	{	
	}
        
}
