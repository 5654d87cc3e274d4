/*
 * Receives account broadcasts and turns two of them into app actions. A removal broadcast logs the
 * user out through UserAccountManager. A head-picture broadcast reads its change flags and user
 * name, updates the stored login name when one is given, and posts an AccountChangeEvent on the
 * default EventBus for subscribers. Every other action, including the other declared constants, is
 * logged and ignored.
 */
package com.huawei.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.account.UserAccountManager;
import com.huawei.util.Logger2;

import org.greenrobot.eventbus.EventBus;

public class AccountReceiver extends BroadcastReceiver {
    /**
     * Only ACTION_HWID_ACCOUNT_REMOVE and ACTION_HEAD_PIC_CHANGE have cases in onReceive; the
     * remaining constants reach the default branch and do nothing.
     */
    public static final String ACTION_PREPARE_LOGOUT_ACCOUNT = "com.huawei.hwid.ACTION_PREPARE_LOGOUT_ACCOUNT";
    public static final String ACTION_HWID_ACCOUNT_REMOVE = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";
    public static final String ACTION_ACCOUNTNAME_CHANGE = "com.huawei.hwid.ACTION_ACCOUNTNAME_CHANGE";
    public static final String ACTION_HEAD_PIC_CHANGE = "com.huawei.hwid.ACTION_HEAD_PIC_CHANGE";
    public static final String ACTION_LOGOUT_CANCEL = "com.huawei.hwid.ACTION_LOGOUT_CANCEL";
    public static final String ACTION_LOGOUT_FAIL = "com.huawei.hwid.ACTION_LOGOUT_FAIL";
    public static final String ACTION_OPEN_CLOUDSERVICE = "com.huawei.hwid.ACTION_LOGIN_OPEN_CLOUDSERVICE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns early so the action and extras are never read from a missing intent or context.
        if (context == null || intent == null) {
            Log.i("AccountReceiver", "no context or intent");
            return;
        }
        String action = intent.getAction();
        Logger2.log("##AccountReceiver action = " + action);
        // A switch on a String calls hashCode on it, so an intent whose action is null throws
        // NullPointerException here.
        switch (action) {
            case ACTION_HWID_ACCOUNT_REMOVE:
                UserAccountManager.getInstance().logout();
                break;
            case ACTION_HEAD_PIC_CHANGE:
                postAccountChange(intent);
                break;
            default:
                break;
        }
    }

    private void postAccountChange(Intent intent) {
        // A missing extra counts as false, so an intent without these extras posts an event with
        // both flags false.
        boolean headPicChange = intent.getBooleanExtra("headPicChange", false);
        boolean nickNameChange = intent.getBooleanExtra("nickNameChange", false);
        String loginUserName = intent.getStringExtra("loginUserName");
        // A null or empty name leaves the stored login name as it was, but the event below is
        // still posted.
        if (!TextUtils.isEmpty(loginUserName)) {
            UserAccountManager.getInstance().setLoginUsername(loginUserName);
        }
        EventBus.getDefault().post(new AccountChangeEvent(headPicChange, nickNameChange));
    }

    /**
     * Carries which parts of the account changed to EventBus subscribers; both fields are public
     * and mutable.
     */
    public static class AccountChangeEvent {
        public boolean headPicChange;
        public boolean nickNameChange;

        public AccountChangeEvent(boolean headPicChange, boolean nickNameChange) {
            this.headPicChange = headPicChange;
            this.nickNameChange = nickNameChange;
        }
    }
}
