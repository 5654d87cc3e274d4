/*
 * Listens for a broadcast whose action matches this receiver's own fully qualified class name and
 * responds by asking UserAccountManager to ensure a login with its default callback.
 */
package com.huawei.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.account.UserAccountManager;

public class SDKCallLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored.
        if (action.equals("com.huawei.receiver.SDKCallLoginReceiver")) {
            UserAccountManager.getInstance().ensureLogin(new UserAccountManager.DefaultAccountCallback());
        }
    }
}
