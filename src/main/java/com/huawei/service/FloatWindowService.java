package com.huawei.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.huawei.account.UserAccountManager;
import com.huawei.activity.FloatMenuActivity;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.FloatWindowManager;
import com.huawei.crowdtest.floatwindow.FloatWindowHelper;
import com.huawei.database.TaskInfoDbDao;
import com.huawei.deveco.crowdtest.R;
import com.huawei.modle.TaskInfo;
import com.huawei.util.Logger2;
import com.huawei.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Foreground service that shows the small float window while an app of a task in the "testing"
 * state is in the foreground. A tap on the window opens FloatMenuActivity for that task.
 */
public class FloatWindowService extends Service {

    private static final String CHANNEL_ID = "float_window";

    private static final int NOTIFICATION_ID = 1001;

    private static final long POLL_INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private volatile List<TaskInfo> testingTasks = new ArrayList<TaskInfo>();

    /**
     * The task whose app is in the foreground, or null. The testing prefs are written each time it
     * changes.
     */
    private TaskInfo currentTask;

    /** The foreground package of the last check: a change reloads the tasks. */
    private String lastPackage = "";

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    private final View.OnClickListener smallViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FloatWindowService.this, FloatMenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("taskInfo", currentTask);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        BetaTestApplication.getInstance().setFloatWindowService(this);
        startForeground(NOTIFICATION_ID, buildNotification());
        notifyDbChange();
        handler.post(pollTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pollTask);
        FloatWindowManager.getInstance().removeSmallView();
        BetaTestApplication.getInstance().setFloatWindowService(null);
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Reloads the tasks in the "testing" state of the signed-in account.
     */
    public void notifyDbChange() {
        TaskInfoDbDao taskDao = new TaskInfoDbDao(this, UserAccountManager.getInstance().getUserAccount());
        testingTasks = taskDao.findNotExpireTasks();
    }

    private void checkForegroundApp() {
        FloatWindowHelper.updateForegroundApp(this);
        String foregroundPackage = FloatWindowHelper.getForegroundPackage();
        if (!foregroundPackage.equals(lastPackage)) {
            lastPackage = foregroundPackage;
            notifyDbChange();
        }
        TaskInfo task = null;
        for (TaskInfo taskInfo : testingTasks) {
            if (!foregroundPackage.isEmpty() && foregroundPackage.equals(taskInfo.getPackageName())) {
                task = taskInfo;
                break;
            }
        }
        FloatWindowManager floatWindowManager = FloatWindowManager.getInstance();
        if (task == null) {
            currentTask = null;
            floatWindowManager.removeSmallView();
            return;
        }
        // The menu itself is open: the small window stays hidden until it closes.
        if (PrefsUtils.getBoolean(this, "betatestfile", "bigFloatWindowIsShow", false)) {
            floatWindowManager.removeSmallView();
            return;
        }
        if (task != currentTask) {
            currentTask = task;
            PrefsUtils.putString(this, "betatestfile", "packageNameInTesting", task.getPackageName());
            PrefsUtils.putString(this, "betatestfile", "taskUriInTesting", task.getTaskUri());
        }
        floatWindowManager.showSmallView(this, smallViewClickListener);
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.allow_open_floatwindow), NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        Logger2.info("FloatWindowService foreground");
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_betatest)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.allow_open_floatwindow))
                .setOngoing(true)
                .build();
    }
}
