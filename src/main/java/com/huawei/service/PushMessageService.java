package com.huawei.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.login.PushManager;

/**
 * Receives push messages sent to the action com.huawei.push.action.MESSAGING_EVENT and hands them
 * to PushManager. The push SDK is not part of the build, so a message arrives as a started intent
 * whose string extra "data" holds the payload (a JSON array of messages).
 */
public class PushMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            PushManager.getInstance().handlePushMessage(this, intent.getStringExtra("data"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
