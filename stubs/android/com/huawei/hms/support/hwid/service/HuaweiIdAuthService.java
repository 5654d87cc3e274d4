/*
 * Stand-in for com.huawei.hms.support.hwid.service.HuaweiIdAuthService of the HMS account SDK (not
 * served by any registry). The device's account is the local test account
 * (com.huawei.hwid.LocalAccount), always signed in and authorised, so silentSignIn always
 * succeeds; its access token comes only when the params ask for one.
 */
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hwid.LocalAccount;

public class HuaweiIdAuthService {
    /**
     * Action of the sign-in screen intent. No screen answers it: silentSignIn never asks for an
     * interactive sign-in, so the app does not start it.
     */
    private static final String ACTION_SIGN_IN = "com.huawei.hms.support.hwid.SIGN_IN";

    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(HuaweiIdAuthParams params) {
        this.params = params;
    }

    public Task<AuthHuaweiId> silentSignIn() {
        TaskCompletionSource<AuthHuaweiId> tcs = new TaskCompletionSource<>();
        tcs.setResult(signedInAccount(params));
        return tcs.getTask();
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public static AuthHuaweiId signedInAccount(HuaweiIdAuthParams params) {
        return new AuthHuaweiId(params.isAccessToken() ? LocalAccount.getAccessToken() : null);
    }
}
