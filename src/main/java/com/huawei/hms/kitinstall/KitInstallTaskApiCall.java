/*
 * One service request: the API name and JSON body go to the framework, and doExecute turns the
 * reply into a KitInstallOutBean that completes the Task. Both successful and failed replies
 * complete the Task with a result and never with an exception, so a service error reaches the
 * manager as an error_code extra rather than through a failure listener.
 */
package com.huawei.hms.kitinstall;

import android.content.Intent;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.framework.common.Logger;

class KitInstallTaskApiCall extends TaskApiCall<KitInstallClientImp.KitInstallHmsClient, KitInstallOutBean> {
    private static final String KEY_ERROR_CODE = "error_code";
    private KitInstallClient.Callback callback;

    public KitInstallTaskApiCall(String apiName, String jsonBody, KitInstallClient.Callback callback) {
        super(apiName, jsonBody);
        this.callback = callback;
    }

    public int getMinApkVersion() {
        return KitInstallManager.KIT_SDK_VERSION;
    }

    public int getApiLevel() {
        return KitInstallManager.API_LEVEL;
    }

    protected void doExecute(KitInstallClientImp.KitInstallHmsClient client, ResponseErrorCode errorCode, String responseBody, TaskCompletionSource<KitInstallOutBean> tcs) {
        Logger.i(KitInstallManager.TAG, "doExecute callback body = " + responseBody + "error code " + errorCode.getErrorCode());
        if (errorCode.getErrorCode() == 0) {
            // On code 0 the reply's parcelable is used as the Intent, replaced by an empty one
            // when absent, so this path never yields a null intent.
            Intent intent = (Intent) errorCode.getParcelable();
            if (intent == null) {
                intent = new Intent();
            }
            Logger.i(KitInstallManager.TAG, "response callback intent = " + intent);
            this.callback.notify(responseBody);
            KitInstallOutBean outBean = new KitInstallOutBean(intent);
            outBean.body = responseBody;
            tcs.setResult(outBean);
            return;
        }
        // On any other code, a fresh Intent carries just that code under error_code, which the
        // manager then reports through its callback.
        Intent intent = new Intent();
        intent.putExtra(KEY_ERROR_CODE, errorCode.getErrorCode());
        this.callback.notify(responseBody);
        KitInstallOutBean outBean = new KitInstallOutBean(intent);
        outBean.body = responseBody;
        tcs.setResult(outBean);
    }
}
