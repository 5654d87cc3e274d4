/*
 * Stand-in for com.huawei.cloudservice.CloudAccountManager of the HwID account SDK (not served by
 * any registry). The device holds one account, the local test account (com.huawei.hwid.LocalAccount),
 * which is always signed in: selection picks it without asking, and a logout succeeds without
 * removing it. Handlers are answered at once on the calling thread.
 */
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;

public class CloudAccountManager {
    private CloudAccountManager() {
    }

    public static void initial(Context context, Bundle options, CloudRequestHandler handler) {
        handler.onFinish(new Bundle());
    }

    /**
     * Offers the device's accounts; the only one is selected (index 0).
     */
    public static void getAccountsByType(Context context, String packageName, Bundle options,
            LoginHandler handler) {
        handler.onLogin(new CloudAccount[] {new CloudAccount()}, 0);
    }

    public static void logoutHwIdByUserId(Context context, String userId, CloudRequestHandler handler,
            Bundle options) {
        handler.onFinish(new Bundle());
    }
}
