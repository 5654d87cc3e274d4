/*
 * Stand-in for com.huawei.hms.support.hwid.HuaweiIdAuthManager of the HMS account SDK (not served
 * by any registry): hands out the sign-in service and reads the result of an interactive sign-in.
 */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(params);
    }

    /**
     * A returned intent means the sign-in screen signed the device's account in, with both
     * tokens; no intent means no sign-in (2001, account not signed in). The task is complete on
     * return.
     */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        TaskCompletionSource<AuthHuaweiId> tcs = new TaskCompletionSource<>();
        if (data == null) {
            tcs.setException(new ApiException(2001, "account not signed in"));
        } else {
            tcs.setResult(HuaweiIdAuthService.signedInAccount(
                    new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                            .setIdToken().setAccessToken().createParams()));
        }
        return tcs.getTask();
    }
}
