/*
 * Handles side jobs for TabActivity. It records a successful join in shared preferences and blanks
 * the stored in-testing package and task URI. It also registers and unregisters the
 * MessageNotifier listener and starts or stops FloatWindowService according to the "floatwindow"
 * setting. Its only state is the time of the last back press, which confirmExit() uses to require
 * two presses within two seconds.
 */
package com.huawei.activity;

import android.content.Context;
import android.content.Intent;

import com.huawei.deveco.crowdtest.R;
import com.huawei.service.FloatWindowService;
import com.huawei.util.Logger2;
import com.huawei.util.MessageNotifier;
import com.huawei.util.PrefsUtils;
import com.huawei.util.ToastUtil;

public class TabController {

    private TabActivity activity;

    /**
     * Starting at 0 means the first back press always shows the toast, because the current time is
     * far more than 2000 ms after 0.
     */
    private long lastBackPressTime = 0;

    public TabController(TabActivity activity) {
        this.activity = activity;
    }

    public void onJoinSuccess() {
        setJoinSuccess(true);
        // The join flag is written first, then both testing keys are overwritten with empty
        // strings rather than removed.
        clearTestingInfo();
    }

    /**
     * Registers the MessageNotifier listener. TabActivity calls this from onCreate and
     * unregisterMessageListener from onDestroy.
     */
    public void registerMessageListener() {
        MessageNotifier.getInstance().registerListener();
    }

    public void unregisterMessageListener() {
        MessageNotifier.getInstance().unregisterListener();
    }

    /**
     * Record the status of  join success
     */
    private void setJoinSuccess(boolean isJoinSuccessed) {
        Context context = activity.getApplicationContext();
        PrefsUtils.putBoolean(context, "betatestfile", "isJoinSuccessed", isJoinSuccessed);
    }

    /**
     * Clear testing information
     */
    private void clearTestingInfo() {
        PrefsUtils.putString(activity.getApplicationContext(), "betatestfile", "packageNameInTesting", "");
        PrefsUtils.putString(activity.getApplicationContext(), "betatestfile", "taskUriInTesting", "");
    }


    /**
     * Open floating window
     */
    public void startFloatWindow() {
        // The setting defaults to true when it has never been stored, so the floating window
        // starts unless the user turned it off.
        if (PrefsUtils.getBoolean(activity, "personal_setting", "floatwindow", true)) {
            Logger2.info("startFloatWindowService");
            Intent floatIntent = new Intent(activity.getApplicationContext(), FloatWindowService.class);
            activity.getApplicationContext().startService(floatIntent);
        }
    }

    /**
     * Close floating window
     */
    public void stopFloatWindow() {
        Intent floatIntent = new Intent(activity.getApplicationContext(), FloatWindowService.class);
        activity.getApplicationContext().stopService(floatIntent);
    }

    /**
     * Confirm the exit
     */
    public boolean confirmExit() {
        // For example, a press at time t shows the toast and stores t. A press at t+1500 gives
        // 1500 ≤ 2000 and returns true to exit. A press at t+2500 instead shows the toast again
        // and resets the timestamp.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.show(activity.getResources().getString(R.string.click_exist));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            return true;
        }
        return false;
    }
}
