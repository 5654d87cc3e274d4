/*
 * Singleton around HMS Huawei ID sign-in. Silent sign-in reports through Task listeners, while
 * interactive sign-in starts the sign-in activity and expects its result back through
 * handleSignInResult. Both routes deliver to one SignInCallback that must be set with
 * setSignInCallback beforehand, since the listeners call it without a null check. It also checks
 * whether HMS is available and starts its install or update flow.
 */
package com.huawei.login;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.util.Logger2;

public class HuaweiIdSignInHelper {
    public interface SignInCallback {
        void onSignInSuccess(AuthHuaweiId result);
        void onSignInError(int errorCode);
    }

    /**
     * Single shared receiver; a later setSignInCallback replaces the earlier one for every pending
     * result.
     */
    private SignInCallback callback;

    /**
     * Rebuilt on each sign-in call, requesting both an ID token and an access token.
     */
    private HuaweiIdAuthParams authParams;
    private HuaweiIdAuthService authService;

    private HuaweiIdSignInHelper() {
        // private
    }

    private static final class SingletonHolder {
        private static final HuaweiIdSignInHelper instance = new HuaweiIdSignInHelper();
    }

    public static HuaweiIdSignInHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void setSignInCallback(SignInCallback callback) {
        this.callback = callback;
    }

    public void signInSilently(Activity activity) {
        // A null activity returns at once, so the callback is never called.
        if (activity == null) {
            return;
        }

        // idtoken accesstoken
        authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken().setAccessToken().createParams();
        authService = HuaweiIdAuthManager.getService(activity, authParams);

        // The task completes asynchronously, and exactly one of the two listeners added below
        // receives its outcome.
        Task<AuthHuaweiId> task = authService.silentSignIn();

        OnSuccessListener<AuthHuaweiId> successListener = new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                callback.onSignInSuccess(authHuaweiId);
            }
        };
        task.addOnSuccessListener(successListener);

        OnFailureListener failListener = new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // The failure is read as an ApiException so that its status code can be logged and
                // passed on.
                ApiException apiException = (ApiException) exception;
                Logger2.error("signInSilent failed, statusCode = " + apiException.getStatusCode());
                callback.onSignInError(apiException.getStatusCode());
            }
        };
        task.addOnFailureListener(failListener);
    }

    /**
     * startSignIn
     *
     * @param activity
     * @param requestCode
     */
    public void startSignIn(Activity activity, int requestCode) {
        // The result arrives in the activity's onActivityResult under requestCode, where the
        // Intent should be passed to handleSignInResult.
        if (activity == null) {
            return;
        }

        authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken().setAccessToken().createParams();
        authService = HuaweiIdAuthManager.getService(activity, authParams);

        Intent intent = authService.getSignInIntent();
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * handleSignInResult
     *
     * @param data
     */
    public void handleSignInResult(Intent data) {
        // Parses the returned Intent; success and failure both go to the shared callback.
        Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);

        if (task.isSuccessful()) {
            AuthHuaweiId result = task.getResult();
            callback.onSignInSuccess(result);
        } else {
            ApiException authException = (ApiException) task.getException();
            Logger2.error("signIn failed, statusCode = " + authException.getStatusCode());
            callback.onSignInError(authException.getStatusCode());
        }
    }

    public boolean isHmsAvailable(Activity activity) {
        // True only when the activity is non-null and the availability check returns 0.
        boolean hmsAvailable = activity != null && HuaweiApiAvailability.getInstance()
                .isHuaweiMobileServicesAvailable(activity) == 0;
        Logger2.debug("isHmsAvailable: " + hmsAvailable);
        return hmsAvailable;
    }

    public void installHms(Activity activity) {
        if (activity == null) {
            return;
        }
        int version = 40004300;
        // The version number is handed to AvailableAdapter as given; the outcome code is only
        // logged and not reported to any callback.
        AvailableAdapter adapter = new AvailableAdapter(version);
        adapter.startResolution(activity, new AvailableAdapter.AvailableCallBack() {
            @Override
            public void onComplete(int errorCode) {
                Logger2.debug("installHms: " + errorCode);
            }
        });
    }
}
