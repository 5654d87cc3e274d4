/*
 * Process-wide application object that publishes itself through a static instance set in its
 * constructor. attachBaseContext prepares logging and the context holder before onCreate runs.
 * onCreate then starts account refresh, the image loader and, outside overseas mode, location. It
 * also registers a login broadcast receiver, an EventBus subscription, an activity tracker and a
 * locale receiver. Lifecycle callbacks fill the activity list, which exitApp uses to finish every
 * tracked activity, unregister those listeners and optionally kill the process; a system locale
 * change takes that path. getResources pins font scale to 1, and recorder state events are relayed
 * to the float window.
 */
package com.huawei.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;

import com.huawei.account.UserAccountManager;
import com.huawei.activity.TabActivity;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.betasdk.util.FloatWindowManager;
import com.huawei.betasdk.util.ScreenRecorder;
import com.huawei.deveco.location.LocationHelper;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.login.AccountSession;
import com.huawei.login.EnvironmentConfig;
import com.huawei.login.PushManager;
import com.huawei.service.FloatWindowService;
import com.huawei.util.AppContextHolder;
import com.huawei.util.LocalBroadcastHelper;
import com.huawei.util.Logger2;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class BetaTestApplication extends Application {

    /**
     * Assigned in the constructor, so getInstance is non-null from the moment the framework
     * creates the application, before attachBaseContext.
     */
    private static BetaTestApplication instance;
    /**
     * Counts consecutive active recorder events. It is static and reset to 0 by any inactive
     * event.
     */
    private static int recordCount = 0;
    public LocationHelper locationHelper;
    LocaleChangeReceiver localeReceiver;
    private TabActivity tabActivity;
    private FloatWindowService floatWindowService;
    private ActivityLifecycleCallbacks lifecycleCallbacks;
    private LoginReceiver loginReceiver;

    /**
     * Activities that have been created and not yet destroyed, kept for exitApp.
     */
    private List<Activity> activities = null;
    public String userToken = "";


    public BetaTestApplication() {

        // Built here so the list exists before any lifecycle callback can reach it.
        activities = new LinkedList<Activity>();
        this.bindInstance();
    }

    public static BetaTestApplication getInstance() {
        return instance;
    }

    private void bindInstance() {
        instance = this;
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the logger and context holder are ready for
        // everything onCreate starts.
        initLibraries();
    }

    private void initLibraries() {
        Logger2.init(false, "Crowd");
        AppContextHolder.init(instance, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserAccountManager.getInstance().startPeriodicRefresh();
        AccountSession.getInstance().checkVersionUpgrade(this);

        ImageLoaderHelper.init(this);
        BetaLog.setEnabled(false);
        // When the environment is overseas, locationHelper stays null, and any reader must allow
        // for that.
        if (!EnvironmentConfig.getInstance().isOverseas()) {
            locationHelper = new LocationHelper(getApplicationContext());
        }

        // Created before registration; exitApp unregisters this same object.
        loginReceiver = new LoginReceiver();
        registerLoginReceiver();
        // Needed for updateRecordTime to receive RecorderState events.
        EventBus.getDefault().register(this);
        registerActivityTracker();
        registerLocaleReceiver();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void registerActivityTracker() {
        // 记录已创建的activity，退出时统一结束
        lifecycleCallbacks = new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Drops destroyed activities so exitApp does not try to finish them.
                if (activities.contains(activity)) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Adds each activity once. An empty list takes it directly; otherwise it is added
                // only if not already present.
                if (activities != null && activities.size() > 0) {
                    if (!activities.contains(activity)) {
                        activities.add(activity);
                    }
                } else {
                    activities.add(activity);
                }
            }
        };
        this.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        // A local broadcast action, so only senders inside this app can trigger LoginReceiver.
        filter.addAction("success_login");
        LocalBroadcastHelper.registerReceiver(loginReceiver, filter);
    }

    private static class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            Logger2.debug("#env####onReceive " + intent.getAction());
            // After a login it uploads device info, then device plus location, and requests a push
            // token, each through the default callback.
            if ("success_login".equals(intent.getAction())) {
                UserAccountManager.getInstance()
                        .uploadDeviceInfo(new UserAccountManager.DefaultAccountCallback());
                UserAccountManager.getInstance()
                        .uploadDeviceAndLocation(new UserAccountManager.DefaultAccountCallback());
                PushManager.getInstance().requestToken();
            }
        }
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String token) {
        userToken = token;
    }

    /**
     * 获取FloatWindowService
     *
     * @return floatWindowService
     */
    public FloatWindowService getFloatWindowService() {
        return floatWindowService;
    }

    /**
     * 保存FloatWindowService
     *
     * @param floatWindowService floatWindowService
     */
    public void setFloatWindowService(FloatWindowService floatWindowService) {
        this.floatWindowService = floatWindowService;
    }

    /**
     * 设置TabActivity
     *
     * @param tabActivity tabActivity
     */
    public void setTabActivity(TabActivity tabActivity) {
        this.tabActivity = tabActivity;
    }

    /**
     * 获取TabActivity
     *
     * @return tabActivity
     */
    public TabActivity getTabActivity() {
        return tabActivity;
    }

    /**
     * 监听录屏状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecordTime(ScreenRecorder.RecorderState recorderState) {
        // For example, three active events in a row pass 3 to the float window, and the next
        // inactive event passes 0.
        if (recorderState.active) {
            recordCount++;
        } else {
            recordCount = 0;
        }
        FloatWindowManager.getInstance().setSmallViewState(recordCount);
    }

    /**
     * 注册activity生命周期回调
     */
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        // Only delegates to the framework.
        super.registerActivityLifecycleCallbacks(callback);
    }

    private void registerLocaleReceiver() {
        Logger2.debug("#env####registerLocaleChangeReceiver= " + localeReceiver);
        // The null check prevents double registration. exitApp clears the field, so a later call
        // registers again.
        if (localeReceiver == null) {
            localeReceiver = new LocaleChangeReceiver();
            // 监听系统语言切换广播
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            // Registered with the system rather than locally, because locale changes are system
            // broadcasts.
            registerReceiver(localeReceiver, localIntentFilter);
        }
    }

    /**
     * 退出应用
     *
     * @param delayedRestart  是否延时后结束进程
     */
    public void exitApp(boolean delayedRestart) {

        // Finishes every tracked activity; null entries are skipped.
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        // Undoes the three registrations made in onCreate.
        LocalBroadcastHelper.unregisterReceiver(loginReceiver);
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        if (localeReceiver != null) {
            unregisterReceiver(localeReceiver);
            localeReceiver = null;
        }

        // When true, sleeps 500 ms on the calling thread and then kills this process.
        if (delayedRestart) {
            SystemClock.sleep(500);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 监听系统语言切换广播 Define class for language broadcast
     */
    public class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A system language change ends the app through exitApp with the process killed.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                exitApp(true);
            }
        }
    }

    /**
     * 设置字体大小不跟随系统而变化
     *
     * @return 配置好的资源
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration newConfig = null;
        // Any non-1 font scale, such as 1.3, is replaced by 1, so text ignores the system font
        // size. The change is written back into the shared Resources on each call.
        if (res != null && res.getConfiguration().fontScale != 1) {
            newConfig = new Configuration();
            newConfig.fontScale = 1;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }


}
