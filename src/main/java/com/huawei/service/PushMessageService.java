package com.huawei.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.huawei.deveco.crowdtest.R;
import com.huawei.json.BetaJsonParser;
import com.huawei.login.PushManager;
import com.huawei.modle.MessageInfo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives push messages sent to the action com.huawei.push.action.MESSAGING_EVENT and hands them
 * to PushManager. The push SDK is not part of the build, so a message arrives as a started intent
 * whose string extra "data" holds the payload (a JSON array of messages). Each message is shown as
 * a notification; its tap comes back here as ACTION_OPEN and opens the message's target.
 */
public class PushMessageService extends Service {
    private static final String ACTION_OPEN = "com.huawei.push.action.OPEN_MESSAGE";
    private static final String CHANNEL_ID = "push_message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_OPEN.equals(intent.getAction())) {
            PushManager.getInstance().startTargetActivity(this, intent.getStringExtra("data"));
        } else if (intent != null) {
            PushManager.getInstance().handlePushMessage(this, intent.getStringExtra("data"));
            showNotification(intent.getStringExtra("data"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showNotification(String data) {
        if (data != null) {
            try {
                JSONArray messages = new JSONArray(data);
                if (messages.length() > 1) {
                    for (int i = 0; i < messages.length(); i++) {
                        showNotification(new JSONArray().put(messages.get(i)).toString());
                    }
                    return;
                }
            } catch (JSONException e) {
                // Not an array of several messages: shown as a single payload below.
            }
        }
        MessageInfo message = BetaJsonParser.parseFirstMessage(data);
        if (message == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.message_center), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = data.hashCode();
        Intent open = new Intent(this, PushMessageService.class).setAction(ACTION_OPEN).putExtra("data", data);
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_betatest)
                .setContentTitle(message.getTitle())
                .setContentText(message.getMessage())
                .setContentIntent(PendingIntent.getService(this, id, open, pendingFlags))
                .setAutoCancel(true)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
