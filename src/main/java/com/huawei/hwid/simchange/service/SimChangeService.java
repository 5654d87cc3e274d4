/*
 * Runs a one-shot SIM change check when started, then stops itself. onStartCommand checks
 * READ_PHONE_STATE on API 23 and later, and handleSimChange then works on the first account of
 * type com.huawei.hwid, using a status string kept by SimChangeHelper. When a SIM change is
 * detected, a "normal" account becomes "blocked", its userId goes to SimChangeAccountHelper, and a
 * notification that opens the main settings screen is posted.
 */
package com.huawei.hwid.simchange.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.a.ax;
import android.widget.RemoteViews;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.log.HwidLogger;
import com.huawei.hwid.simchange.helper.SimChangeAccountHelper;
import com.huawei.hwid.simchange.helper.SimChangeHelper;

public class SimChangeService extends Service
{
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }
    
    public void onDestroy()
    {
        HwidLogger.info("SimChangeService", "onDestroy");
        super.onDestroy();
    }
    
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        int result;
        HwidLogger.info("SimChangeService", "onStartCommand");
        if (intent == null)
        {
            HwidLogger.info("SimChangeService", "intent is null");
            // 2 is Service.START_NOT_STICKY, so a null intent is answered without doing work or
            // asking for a restart.
            result = 2;
        }
        else
        {
            // Runtime permissions apply above API 22, and 0 is PackageManager.PERMISSION_GRANTED.
            // Any other result skips the check, but the service is still stopped.
            if (Build.VERSION.SDK_INT > 22 && checkSelfPermission("android.permission.READ_PHONE_STATE") != 0)
            {
                HwidLogger.info("SimChangeService", "have not permission READ_PHONE_STATE");
            }
            else
            {
                handleSimChange(this);
            }
            // handleSimChange runs synchronously within this call, so stopping here ends the
            // service once its single check is done.
            stopSelf();
            result = super.onStartCommand(intent, flags, startId);
        }
        return result;
    }
    
    // Blocks a normal account and notifies the user once the SIM card has changed.
    private void handleSimChange(Context context)
    {
        if (SimChangeHelper.isSimChangeCheckEnabled(context))
        {
            AccountManager am = AccountManager.get(context);
            Account[] accounts = am.getAccountsByType("com.huawei.hwid");
            if (accounts != null && accounts.length > 0)
            {
                String accountStatus = SimChangeHelper.getAccountStatus(context);
                HwidLogger.info("SimChangeService",
                        "sim state changed ACTION_SIM_CHANGE_DELAY_ARRIVED_RECEIVER accountStatus: " + accountStatus);
                // Only the first account of the type is examined, even if several exist.
                String accountName = accounts[0].name;
                // accountStatus is not read again after this initialization. A "noaccount" status
                // with a changed SIM therefore falls to the final else branch and is saved as
                // "normal" rather than blocked.
                if ("noaccount".equals(accountStatus))
                {
                    SimChangeHelper.initAccountStatus(context, accountName, "normal");
                }
                if (SimChangeHelper.isSimChanged(context))
                {
                    if ("normal".equals(accountStatus))
                    {
                        HwidLogger.info("SimChangeService", "HWID_ACCOUNT_NORMAL");
                        SimChangeHelper.updateAccountStatus(context, accountName, "blocked");
                        // AccountManager.getUserData returns null when the account has no "userId"
                        // entry, and that null is passed on as is.
                        String userId = am.getUserData(accounts[0], "userId");
                        SimChangeAccountHelper.handleSimChanged(context, userId);
                        showNotification(context);
                    }
                    else if ("blocked".equals(accountStatus))
                    {
                        HwidLogger.info("SimChangeService", "HWID_ACCOUNT_BLOCKED");
                    }
                    else
                    {
                        HwidLogger.info("SimChangeService", "noSimChangefile");
                        SimChangeHelper.saveAccountStatus(context, accountName, "normal");
                    }
                }
            }
        }
    }
    
    private void showNotification(Context context)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        // Cancelling and then notifying with the same id 3001 leaves at most one such
        // notification.
        notificationManager.cancel(3001);
        ax notifyBuilder = new ax(context);
        Intent intent = new Intent("com.huawei.hwid.ACTION_MAIN_SETTINGS");
        intent.setPackage("com.huawei.hwid");
        intent.putExtra("isGoToWelcome", true);
        // 32 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES.
        intent.addFlags(32);
        // 1073741824 is PendingIntent.FLAG_ONE_SHOT, so the tap intent can be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 1073741824);
        RemoteViews contentViews = new RemoteViews("com.huawei.hwid", ResourceHelper.getLayoutId(context, "sim_change_notification"));
        notifyBuilder.a(contentViews)
                .a(ResourceHelper.getDrawableId(context, "vip_account_icon_notification"))
                .a(System.currentTimeMillis()).a(true).b(1).a(contentIntent);
        Notification needauthNotification = notifyBuilder.a();
        notificationManager.notify(3001, needauthNotification);
    }
}
