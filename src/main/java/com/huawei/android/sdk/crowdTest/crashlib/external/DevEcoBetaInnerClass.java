/*
 * Holds all SDK state in static fields and drives its lifecycle. sdkHello reads the app key from
 * manifest metadata on a new thread, which calls doInit and then start. doInit builds the info
 * maps, scheduler, jobs and watchers, and start schedules them and marks the SDK active. The
 * app-ID reply, handled by DevEcoBetaListener, sets the reporting flags and can begin a session.
 * Session, checkpoint, crash and ANR events are added to sSessionJob and sent by flushEvents once
 * checkpoints are on and the reply has arrived. sdkGoodbye ends the session, clears state, then
 * shuts the scheduler down.
 */
package com.huawei.android.sdk.crowdTest.crashlib.external;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.huawei.android.sdk.crowdTest.acra.ReportField;
import com.huawei.android.sdk.crowdTest.common.ActivityHolder;
import com.huawei.android.sdk.crowdTest.common.CommonUtils;
import com.huawei.android.sdk.crowdTest.common.ConnectionChangeReceiver;
import com.huawei.android.sdk.crowdTest.common.ScreenshotUtils;
import com.huawei.android.sdk.crowdTest.common.shake.ShakeListener;
import com.huawei.android.sdk.crowdTest.crashlib.BackgroundJobs;
import com.huawei.android.sdk.crowdTest.crashlib.ConnectionStateWatcher;
import com.huawei.android.sdk.crowdTest.crashlib.DeviceInfoCollector;
import com.huawei.android.sdk.crowdTest.crashlib.PackageInfoCollector;
import com.huawei.android.sdk.crowdTest.crashlib.Internet.HostResolver;
import com.huawei.android.sdk.crowdTest.crashlib.Internet.ServerEnvironment;
import com.huawei.android.sdk.crowdTest.crashlib.Log.LogConfig;
import com.huawei.android.sdk.crowdTest.crashlib.Log.Logger;
import com.huawei.android.sdk.crowdTest.crashlib.events.CrashEvent;
import com.huawei.android.sdk.crowdTest.crashlib.events.SessionBeginEvent;
import com.huawei.android.sdk.crowdTest.crashlib.events.SessionEndEvent;
import com.huawei.android.sdk.crowdTest.crashlib.events.SessionEvents;
import com.huawei.android.sdk.crowdTest.crashlib.job.AnrListener;
import com.huawei.android.sdk.crowdTest.crashlib.job.AppRegisterJob;
import com.huawei.android.sdk.crowdTest.crashlib.job.AppStateListener;
import com.huawei.android.sdk.crowdTest.crashlib.job.AppStateWatcher;
import com.huawei.android.sdk.crowdTest.crashlib.job.Job;
import com.huawei.android.sdk.crowdTest.crashlib.job.JobScheduler;
import com.huawei.android.sdk.crowdTest.crashlib.job.SchedulerShutdownJob;
import com.huawei.android.sdk.crowdTest.crashlib.job.SessionJob;
import com.huawei.android.sdk.crowdTest.crashlib.senders.CrashReportSender;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * DevEcoBetaTest 内部主类
 */
public class DevEcoBetaInnerClass
{
    /**
     * 存放日志的地址
     */
    public static String logFileName;
    
    /**
     * One shared list, passed into every SessionEndEvent and exposed through getLogRecorder.
     */
    private static final List SLOGS = new ArrayList();
    /**
     * Only the length of this mask (36) is used, as a quick check in validateAppID before the
     * regex.
     */
    private static final String APP_ID_MASK = "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX";

    /**
     * Default session timeout in milliseconds; setSessionTimeout replaces the live value held in
     * sSessionTimeout.
     */
    private static final int SESSION_TIMEOUT = 30000;
    
    /**
     * SharedPreferences 中保存sdk用户名的键
     */
    private static final String SDK_USER_NAME = "sdk_username";

    /**
     * Registered in doInit and unregistered in doCleanUp.
     */
    private static ConnectionChangeReceiver connectionChangeReceiver;

    private static String sUserName = "";
    //True if sdkHello is called earlier    
    private static volatile boolean sIsActive;
    
    //True if sessionBegin is called earlier        
    private static volatile boolean sSessionBegun = false;
    
    /**
     * Replaced by a random UUID on each beginSession and cleared to null by doCleanUp.
     */
    private static String sSessionID;
    /**
     * Reset to false in doInit and set true by the registration listener; flushEvents and
     * reportCrash send nothing until it is true.
     */
    static volatile boolean sAppIDResponseReceived;
    static AppRegisterJob sAppRegisterJob;

    /**
     * Created in doInit and nulled by stop; start, flushEvents and reportCrash dereference it
     * without a null check, so they need doInit first.
     */
    static JobScheduler sJobScheduler;
    static AppStateWatcher sAppStateWatcher;
    private static String sAppID;
    static Application sApp;
    static SessionJob sSessionJob;
    private static com.huawei.android.sdk.crowdTest.crashlib.job.AnrCatchJob sAnrCatchJob;
    static final String TAG = DevEcoBetaInnerClass.class.getName();    
    private static Map sPackageInfo;
    private static Map sDeviceInfo;
    
    /**
     * Zero until the app first goes to the background; the ANR listener also overwrites it.
     */
    static long sBgTime;
    private static ConnectionStateWatcher sConnStateWatcher;
    
    /**
     * The registration listener can only switch these on; doCleanUp and disableCrashReportSystem
     * switch them off.
     */
    static boolean sSendLogs = true;
    static boolean sSendCheckPoints = true;
    static boolean sSendCrashes = true;
    
    /**
     * Read by doInit to decide whether an AppStateWatcher exists, and by endSession to decide
     * whether a new session follows; setManualSessions only changes it while the SDK is inactive.
     */
    static boolean sMannualSessions = false;
    static int sSessionTimeout = SESSION_TIMEOUT;  
    
    static boolean sInitCrashReporting = true;// 置为false可关闭崩溃捕获
    
    /**
     * Going to the background stamps sBgTime and ends the session without opening a new one.
     * Coming back calls beginSession in both branches; only the non-timeout branch logs and shows
     * a toast. Example: background at 1000 ms and foreground at 40000 ms gives 39000, which is at
     * least 30000, so the first branch runs.
     */
    private static AppStateListener sAppStateChangedListener = new AppStateListener()
    {
        public void onStateChange(boolean appInBackground)
        {
            if (appInBackground)
            {
                Logger.debug(TAG, "come to background");
                CommonUtils.showToast(sApp, "程序运行后台！");
                //记录进入后台的时间点，回到前台时据此判断在后台是否停留超时
                sBgTime = System.currentTimeMillis();
                // endSessionOnly, not endSession, so that automatic mode does not reopen a session
                // while the app sits in the background.
                endSessionOnly(sBgTime);
            }
            else
            {
                //回到前台时若在后台停留超时，开启新会话
                if (sBgTime != 0  && System.currentTimeMillis() - sBgTime >= sSessionTimeout)            
                {
                    beginSession();    
                } else
                { 
                    //程序从后台进入到前台，直接开始新的session
                    Logger.debug(TAG, "come to foreground");
                    CommonUtils.showToast(sApp, "程序运行前台！");
                    beginSession();
                }
            }    
          
        }
    };

    /**
     * Sets the log tag once, when the class loads.
     */
    static
    {
        LogConfig.setTag("DevEco BetaTest SDK");
    }
    
    /**
     * A null application only logs an error. Otherwise sApp is stored at once, so getsApp works
     * before the background setup finishes. Setup is spawned only while isActive is false, and
     * start sets it to true.
     */
    static void sdkHello(final Application context)
    {
    	if (context == null)
    	{
    		  Logger.error(TAG,"The application is null ,please check the vlaue");
			  return ;
        }
    	sApp = context;
        if (!DevEcoBetaInnerClass.isActive())
        {
        	new Thread(new Runnable() {
				public void run() {
					// An empty app key logs an error and leaves the SDK uninitialized.
					String appKey = CommonUtils.getMetaData("DEVECO_APPKEY", context);
					if("".equals(appKey)){
					 	Logger.error(TAG,"The DEVECO_APPKEY has not to set,please to get and set in AndroidManifest.xml  ");
					}else{
						String host=getHost(appKey, context);
						DevEcoBetaInnerClass$OnDevecoHotsListener ondevecoHostLisener= new DevEcoBetaInnerClass$OnDevecoHotsListener();
						// Runs on the new thread, which then stays in Looper.loop() inside
						// onHostListener.
						ondevecoHostLisener.onHostListener(appKey, host,context);
					}
				}
			}).start();
        	ActivityHolder.set(context);
            Logger.info(TAG, "DevEco BetaTest says hello to you. version: v1.0");
        } else
        {
            Logger.info(TAG, "DevEco BetaTest has said hello to you before");
        }        
    }
    
    /**
     * Only prepares state and does not start anything; start must follow. The steps run in order:
     * crash capture setup when enabled, clearing the reply flag, filling fresh package and device
     * maps, then building the scheduler, watchers and jobs. The session and registration jobs
     * share the one listener and host. hasInited is set last.
     */
    public static void doInit(Application app, String appID, String host, DevEcoBetaInnerClass$DevEcoBetaListener listener)
    {
    	if (sInitCrashReporting)
    	{
			Logger.info(TAG, "starting to init crash reporting system.");
            // 启动崩溃捕获
    		com.huawei.android.sdk.crowdTest.acra.a_2.a(app);
    		com.huawei.android.sdk.crowdTest.acra.a_2.a().b(new CrashReportSender());    		
    		ReportField[] mCrashFields = new ReportField[] {ReportField.STACK_TRACE,
    														ReportField.THREAD_DETAILS,
    														ReportField.LOGCAT
            };
    		com.huawei.android.sdk.crowdTest.acra.a_2.c()
    					 .a(mCrashFields);
    	} else
    	{
    		Logger.info(TAG, "crash reporting system has been disabled or not initialized");    		
    	}
    	// Cleared so that flushEvents waits for the reply to this registration.
    	sAppIDResponseReceived = false;
        sAppID = appID;
        sApp = app;
        // TreeMap keeps the collected keys in sorted order.
        sPackageInfo = new TreeMap();
        sDeviceInfo = new TreeMap();
        
        PackageInfoCollector.collect(sApp, sAppID, sPackageInfo);
        
        DeviceInfoCollector.collect(sApp, sDeviceInfo); 
        sJobScheduler = new JobScheduler();
        
        // Without the watcher, manual mode never ends or begins sessions on background or
        // foreground changes.
        if (!sMannualSessions)
        {
            sAppStateWatcher = new AppStateWatcher(sApp, sAppStateChangedListener);
        }
        
        sAnrCatchJob= new com.huawei.android.sdk.crowdTest.crashlib.job.AnrCatchJob(sApp, anrCatchJobListener, 2000L);
        
        sSessionJob = new SessionJob(sApp, listener, host, sPackageInfo);
        sAppRegisterJob = new AppRegisterJob(listener, host);
        
        // The connection watcher notifies both network jobs about connectivity changes.
        sConnStateWatcher = new ConnectionStateWatcher(sApp);
        sConnStateWatcher.addListener(sSessionJob);
        sConnStateWatcher.addListener(sAppRegisterJob);
        
        BackgroundJobs.getInstance().start();
        connectionChangeReceiver=new ConnectionChangeReceiver();
        sApp.registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        hasInited=true;
    }
  
    /**
     * Depends on doInit, because sConnStateWatcher and sAppRegisterJob are dereferenced without a
     * null check. Registration is requested at once only when a connection exists.
     */
    static void start()
    {
        SessionEvents.reset();
        sJobScheduler.start();

        if (sAppRegisterJob != null)
        {
            sJobScheduler.schedule(sAppRegisterJob);
        }   
        
        if (sAppStateWatcher != null)
        {
            sJobScheduler.schedule(sAppStateWatcher);
        }
        
        if (sAnrCatchJob!=null)
        {
        	sJobScheduler.schedule(sAnrCatchJob);
        }
        
        if (sConnStateWatcher.isConnected())
        {
            sAppRegisterJob.register();
        }
        
        // Set last, so every session call that checks isActive only warns until all jobs are
        // scheduled.
        sIsActive = true;
       
    }
     
    /**
     * On each ANR it saves a screenshot named "<millis>-anr.png" in the screenshot directory. It
     * adds a CrashEvent of type "anr" with thread group "main" and the encoded image to the
     * session job. It does not flush, so the event goes out with the next flushEvents.
     */
    private static AnrListener anrCatchJobListener = new AnrListener()
	{
		public void onListener(String threadName, long crashTime, String errorTrace, String errorType) 
		{
			// Guards against ANRs reported before doInit or after doCleanUp.
			if (sSessionJob == null)
			{
				Logger.error(TAG,"sdk has not begun,sSessionJob is null!");  
				return;
			}
			// 每次anr都要截图
			File file = new File(ScreenshotUtils.screenshotDir,
					+System.currentTimeMillis()+"-anr.png");
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
			} catch (IOException e) {
				// A failed file creation is logged only; the screenshot is still attempted at the
				// same path.
				Logger.error(e.getMessage());
			}

			ScreenshotUtils.takeScreenshot(ActivityHolder.get(), file.getAbsolutePath());
			String screenShot="";
			if (file!=null) {
				screenShot=CommonUtils.encodeFile(file.getAbsolutePath());
			}
			com.huawei.android.sdk.crowdTest.crashlib.events.CrashEvent crashEvent=new CrashEvent
			        ("anr", crashTime, errorTrace, threadName,"main", screenShot,"",errorType);
			SessionJob tempSessionJob=DevEcoBetaInnerClass.getsSessionJob();
			tempSessionJob.addEvent(crashEvent);
			CommonUtils.showToast(sApp, "anr hapened!");
            // 更新sBgTime
            sBgTime = System.currentTimeMillis();
		}

	};

    /**
     * After stop, isActive is false, so the session methods only log warnings.
     */
    public static void stop()
    {
        if (sJobScheduler != null)
        {
        	sJobScheduler.shutdown();
        }
        sJobScheduler = null;
        sIsActive = false;
        Logger.info(TAG, "DevEco BetaTest says goodbye to you");
    }
         
    static void generateSessionID()
    {
        sSessionID = UUID.randomUUID().toString();
    }
    
    /**
     * Null-safe cancel, so cleanup can run on jobs that were never created.
     */
    private static void freeJob(Job job)
    {
        if (job != null)
        {
            job.cancel();
        }
    }
    
    /**
     * Keeps sApp in a local before nulling it, so the receiver can still be unregistered at the
     * end. Listeners are removed from the connection watcher before sSessionJob and
     * sAppRegisterJob are nulled, because removeListener needs those references.
     */
    private static void doCleanUp() 
    {
        Application app = sApp;
        sApp = null;
        sAppID = null;
        sSessionID = null;
        sSessionBegun = false;
        sAppStateChangedListener = null;
        anrCatchJobListener=null;
        freeJob(sSessionJob);
        freeJob(sAnrCatchJob);
        
        if (sAppStateWatcher != null)
        {
            freeJob(sAppStateWatcher);
            sAppStateWatcher = null;
        }

        sDeviceInfo = null;
        sAppID = null;
        
        freeJob(sAppRegisterJob);
  
        sSendLogs = false;
        sSendCrashes = false;
        sSendCheckPoints = false;
        
        if (sConnStateWatcher != null)
        {
            sConnStateWatcher.removeListener(sSessionJob);
            sConnStateWatcher.removeListener(sAppRegisterJob);
            sConnStateWatcher = null;
        }
        sSessionJob = null;
        sAppRegisterJob = null;

        if(sShakeListener!=null){
        	sShakeListener.stop();
        }
        
        BackgroundJobs.getInstance().stop();
        if (connectionChangeReceiver!=null&&app!=null) {
        	// 取消广播通知
        	app.unregisterReceiver(connectionChangeReceiver);
		}
    }
    
    /**
     * Queues a SchedulerShutdownJob on the scheduler itself, so shutdown runs as a scheduled job;
     * reportCrash then calls runAll.
     */
    private static void killJobSheduler()
    {
        sJobScheduler.schedule(new SchedulerShutdownJob(sJobScheduler));        
    }
    
    /**
     * Order matters: endSession needs the SDK to be active and sSessionJob to exist, doCleanUp
     * then drops the jobs, and stop clears the scheduler and the active flag.
     */
    public static void sdkGoodbye()
    {   
        if (isActive())
        {
            endSession();
            doCleanUp();
            stop();
        }
    }

    /**
     * Throws on null. It then lower-cases the ID with Locale.US so upper-case hex is accepted, and
     * checks 8-4-4-4-12 hex groups. "123E4567-E89B-12D3-A456-426614174000" is 36 characters and
     * matches, so the result is true; "" fails the length check and gives false.
     */
    public static boolean validateAppID(String appID)
    {
    	if (appID == null)
    	{
    		  throw new NullPointerException("NULL App ID");
    	}
    	  boolean vailed = false;
    	  if (appID.length() == APP_ID_MASK.length())
    	  {
    		  String lowAppId = appID.toLowerCase(Locale.US);
    	      vailed = lowAppId.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    	  }
    	  return vailed;
    }
    
    public static void beginSession()
	{
		if (isActive())
		{
			// Does nothing but warn when a session is already open or the application has been
			// cleared.
			if (!isSessionBegun() &&sApp!=null) {
	            generateSessionID();
	            SessionEvents.reset();
	            sSessionJob.addEvent(new SessionBeginEvent(sApp.getApplicationContext()));
	            CommonUtils.showToast(sApp, "session begin!");
	            // When checkpoints are off or no reply has arrived, flushEvents only warns and the
	            // begin event is not sent here.
	            flushEvents();
	            sSessionBegun = true;
	        }
	        else
	        {
	            Logger.warn(TAG, "DevEco BetaTest session has already been up, please check");
	        }
		}
		else
		{
			  Logger.warn(TAG, "DevEco BetaTest has not init'ed, please call sdkHello() first");
		}
	}
	
	/**
     * 结束session
     */
    public static void endSession()
    {
    	endSession(System.currentTimeMillis());
    }
    
    //End session, the parameter rtime is put into the session end event
    public static void endSession(long rtime)
    {
        if (isActive())
        {
            if (isSessionBegun())
            {
            	sSessionJob.addEvent(new SessionEndEvent(rtime, SLOGS));
            	CommonUtils.showToast(sApp, "Session end!");
            	sSessionBegun = false;
            	if (!sMannualSessions)
            	{
            		//自动模式下，结束session后立即开始新会话
            		beginSession();
            	}
            } else
            {
                Logger.warn(TAG, 
                		  "DevEco BetaTest session has not begun, please check why endSession called first");
            }
        }
        else
        {
            Logger.warn(TAG, "DevEco BetaTest has not init'ed, please call sdkHello() first");
        }
    }
    
    //End Session only即结束session,但是并不立即开启新的session会话       
    public static void endSessionOnly(long rtime)
    {
        if (isActive())
        {
            if (isSessionBegun())
            {
               sSessionJob.addEvent(new SessionEndEvent(rtime, SLOGS));
            	sSessionBegun = false;         	
            	flushEvents();
            } else
            {
                Logger.warn(TAG, 
                		  "DevEco BetaTest session has not begun, please check why endSession called first");
            }
        }
        else
        {
            Logger.warn(TAG, "DevEco BetaTest has not init'ed, please call sdkHello() first");
        }
    }
    
    /**
     * Sends only when the SDK is active, checkpoints are on and the registration reply has
     * arrived. prepare runs before runJob, and the warning text is the same whichever condition
     * failed.
     */
    static void flushEvents()
    {
        if (isActive() &&sSendCheckPoints &&sAppIDResponseReceived)
        {
        	sSessionJob.prepare();
        	sJobScheduler.runJob(sSessionJob);
        }
        else
        {
            Logger.warn(TAG, "DevEco BetaTest has not init'ed, please call sdkHello() first");
        }
    }
    
    //上报崩溃：当前session未结束时先结束，再添加崩溃事件，并在可上报时立即发送
    public static void reportCrash(long crashTime, String crashId, String errorTrace, String threadName,
            String threadGroup, String screenShot, String errorType)
    {
        // Crash events are added only while crash sending is on. They are sent right away only
        // after the registration reply; otherwise they wait in the session job.
        if (!isActive())
        {
            Logger.warn(TAG, "DevEco BetaTest has not initialized, please call sdkHello() first");
        }
        else if (needReportCrashes())
        {
            Logger.info(TAG, "set up crash data...");
            if (sSessionBegun)
            {
                // Ends an open session in the event queue, but sSessionBegun is left unchanged
                // here.
                sSessionJob.addEvent(new SessionEndEvent(crashTime, SLOGS));
            }
            sSessionJob.addEvent(new CrashEvent(crashId, "crash", crashTime, errorTrace, threadName,
                    threadGroup, screenShot, errorType));
            // Flushes, queues the scheduler shutdown, then runs everything still queued.
            if (sAppIDResponseReceived)
            {
                flushEvents();
                killJobSheduler();
                sJobScheduler.runAll();
            }
        }
    }
    
    public static boolean isActive()
    {
    	return sIsActive;
    }    
    
    /**
     * Seconds since the epoch, truncated: 1700000000123 ms gives 1700000000.
     */
    public static int currentTimestamp()
    {
    	final long previous = System.currentTimeMillis();
    	return (int)(previous / 1000L);    	
    }
    
    public static boolean needReportLogs()
    {
    	return sSendLogs;
    }
    
    public static boolean needReportCheckpoints()
    {
    	return sSendCheckPoints;
    }
    
    public static boolean needReportCrashes()
    {
    	return sSendCrashes;
    }    
    
    public static String getAppID()
    {
    	return sAppID;
    }
    
    /**
     * Returns the field itself, so callers share the map filled by DeviceInfoCollector.
     */
    public static Map getDeviceInfo()
    {
    	return sDeviceInfo;
    }
    
    public static Map getPackageInfo()
    {
    	return sPackageInfo;
    }
     
    public static String getSessionID()
    {
    	return sSessionID;
    }
    
     public static SessionJob getsSessionJob() 
    {
		return sSessionJob;
	}
     
    public static Application getsApp() 
    {
		return sApp;
	}
    
    public static List getLogRecorder() {
		return SLOGS;
	}
    
    public static boolean isSessionBegun() {
		return sSessionBegun;
	}
    
    /**
     * Clearing sInitCrashReporting skips crash capture setup only if doInit has not yet run. It
     * also stops the registration listener from turning sSendCrashes back on.
     */
    public static void disableCrashReportSystem()
    {
    	sInitCrashReporting = false;
    	sSendCrashes = false;
    }
    
    /**
     * The host comes from HostResolver for the DEBUG environment and the given context.
     */
    public static String getHost(String appKey, Context context) 
    {
		return HostResolver.resolve(ServerEnvironment.DEBUG, context);
	}
    
    /**
     * Ignored once the SDK is active, because doInit has already decided whether to create the app
     * state watcher.
     */
    public static void setManualSessions(boolean manualMode)
    {
    	if (!sIsActive)
    	{
    		sMannualSessions = manualMode;
    	}
    	else
    	{
    		Logger.warn(TAG, "mannual mode should be set before calling sdkHello()");
    	}
    }
    
    /**
     * Manual mode only; in automatic mode sessions follow the app's foreground and background
     * state.
     */
    public static void launchSession()
    {
    	if (sMannualSessions)
    	{
    		beginSession();
    	}
    	else
    	{
    		
    		Logger.warn(TAG, "launchSession can only be done after you set manually mode by setManualSessions");
    	}
    }
   
    public static void terminateSession()
    {
    	if (sMannualSessions)
    	{
    		endSession();
    	}
    	else
    	{
    		Logger.warn(TAG, "terminateSession can only be done after you set set manually mode by setManualSessions");
    	}
    }
    
    /**
     * True once doInit has finished; nothing shown resets it.
     */
    public static boolean getHasInited(){
    	return hasInited;
    }
    private static boolean hasInited=false;
    /**
     * 设置session失效的时间（毫秒）
     * 默认为30秒
     * @param timeout
     */
    public static void setSessionTimeout(int timeout){
    	// Read when the app returns to the foreground, against the time spent in the background.
    	sSessionTimeout=timeout;
    }
    
    public static void setLogFileName(String fileName)
    {
    	logFileName=fileName;
    }
  
    
    private static ShakeListener sShakeListener=null; 

    /**摇一摇 是否打开的函数
     */
    public static void isOpenShakeFeedback(boolean deon,Context context){
    	if (sShakeListener != null) {
    		sShakeListener.stop();
    	}
    	sShakeListener=new ShakeListener(context);
    	sShakeListener
    			.setCallback(new com.huawei.android.sdk.crowdTest.common.shake.ShakeCallback());
    	if (deon) {
    		sShakeListener.start();
    	}else{
    		sShakeListener.stop();
    	}
    }
    
    
  //截图提交开关值
	public static boolean isAllowShootScreen = true;

	// 设置变量 截图提交值
	public static void setAllowShootScreen(boolean allow) {
		isAllowShootScreen = allow;
	}
    
    /**
	 * 设置用户名称
	 * @param userName
	 */
	public static void setUserName(String userName) {
		// Silently ignored without an application or with a null or empty name. The preferences
		// file and key share the same name, and commit writes synchronously.
		if ( getsApp()==null || userName==null || "".equals(userName)) {
			return;
		}
		SharedPreferences sharedPreferences = getsApp()
				.getSharedPreferences(SDK_USER_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SDK_USER_NAME, userName);
		editor.commit();
	}

	/**
	 * 获得用户名称
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context) {
		// Returns "" when no name is stored, and caches the result in sUserName.
		SharedPreferences sharedPreferences = context.getSharedPreferences(SDK_USER_NAME, Context.MODE_PRIVATE);
		sUserName = sharedPreferences.getString(SDK_USER_NAME, "");
		return sUserName;
	}
	
}
