/*
 * Manages the app's signed-in account: it runs account selection and silent sign-in through the
 * account SDK, keeps the user id, account name, access token and profile values encrypted in
 * private SharedPreferences, and reports login, device and user details to the app's server
 * through ApiClient. A full login runs selectAccount, then AccountLoginHandler.onLogin stores the
 * chosen account and fetches its profile, then startSignIn fires the sign-in callback, whose
 * handleAuthResult saves the token and calls loginToServer; that call records protocol versions
 * and may show the update dialog. isLoggedIn needs both the stored user id and the stored token,
 * so requestUserInfo and loginToServer send nothing until both exist, and clearLocalData removes
 * both. One process-wide instance, built on the application context, shares the notify-mode state
 * (shouldNotifyCallback, loginCallback) under its own lock between signInWithCallback, the sign-in
 * callback and the hourly refresh thread.
 */
package com.huawei.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.activity.TabActivity;
import com.huawei.application.BetaTestApplication;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.betasdk.util.DeviceUuid;
import com.huawei.betasdk.util.StoragePaths;
import com.huawei.database.DBSQLiteHelper;
import com.huawei.database.UserInfoDao;
import com.huawei.deveco.crowdtest.R;
import com.huawei.exception.AccountException;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.login.AccountSession;
import com.huawei.login.AuthSessionManager;
import com.huawei.login.EnvironmentConfig;
import com.huawei.login.HuaweiIdSignInHelper;
import com.huawei.login.env.EnvSwitchManager;
import com.huawei.util.AesCrypto;
import com.huawei.util.LocalBroadcastHelper;
import com.huawei.util.Logger2;
import com.huawei.util.PrefsUtils;
import com.huawei.util.StringUtil;
import com.huawei.util.ToastUtil;
import com.huawei.view.ProtocolUpdateDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountManager {
    /**
     * Application context supplied by SingletonHolder; used for preferences, strings and SDK
     * calls, so it stays valid for the life of the process rather than one activity.
     */
    private Context context;

    /**
     * Profile returned by the account SDK in fetchHwAccountUserInfo; clearLocalData sets it back
     * to null, and inside this class it is otherwise only written to the log.
     */
    private UserInfo userInfo; // 华为帐号用户信息

    /**
     * Tab activity last used to start sign-in; it is fetched again from the application before
     * each sign-in call.
     */
    private TabActivity activity;

    /**
     * Account picked in AccountLoginHandler.onLogin; fetchHwAccountUserInfo returns at once while
     * it is null.
     */
    private CloudAccount cloudAccount;

    /**
     * Callback of the most recent AccountLoginHandler; handleAuthResult calls its onSuccess once
     * sign-in gets past the region and environment checks.
     */
    private AccountCallback accountCallback;

    /**
     * The "user_account_info" file holding the encrypted id, account name, login name, access
     * token, phone, email and head picture URL; clearLocalData empties all of it in one step.
     */
    private SharedPreferences prefs;

    /**
     * Number of re-sends uploadDeviceAndLocation has made after a "User does not exist" reply; an
     * "ok" reply sets it back to 0.
     */
    private int retryCount = 0;

    private HuaweiIdSignInHelper hwIdHelper;

    /**
     * Token from the last handleAuthResult; isLoggedIn and getAccessToken read the encrypted
     * preference copy, not this field.
     */
    private String accessToken;

    // 获取用户详情
    private volatile com.huawei.modle.UserInfo userDetail;

    /**
     * When true, the next successful sign-in only saves the token and runs loginCallback, and
     * handleAuthResult is skipped; read and reset under the instance lock.
     */
    private boolean shouldNotifyCallback = false;

    /**
     * Completion hook for notify-mode sign-in, guarded by the same lock as shouldNotifyCallback.
     */
    private LoginCallback loginCallback;

    /**
     * Outcome of an account operation; failures carry an AccountException whose message is the SDK
     * reason, the server reason or the request-failure string.
     */
    public interface AccountCallback {
        void onSuccess();

        void onFailure(AccountException e);
    }

    /**
     * Used only in notify mode; onComplete runs after the refreshed token has been saved.
     */
    public interface LoginCallback {
        void onComplete();
    }

    /**
     * For callers that need no result: success does nothing and failures are logged.
     */
    public static class DefaultAccountCallback implements AccountCallback {
        @Override
        public void onSuccess() {
            // no more operatoins by default
        }

        @Override
        public void onFailure(AccountException e) {
            Logger2.error("AccountManagerException " + e);
        }
    }

    private UserAccountManager() {
        // 防止被实例化
    }

    /**
     * The constructor the singleton uses; it opens the account preference file and registers the
     * sign-in callback once, so every later sign-in result comes into this instance.
     */
    private UserAccountManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("user_account_info", Context.MODE_PRIVATE);
        initAuthListener();
    }

    /**
     * Returns the lazily built instance; the JVM initialises the holder class once, on first use,
     * and does so in a thread-safe way.
     */
    public static UserAccountManager getInstance() {
        return UserAccountManager.SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        /**
         * Built with the application object as its context, so the instance never keeps an
         * activity alive.
         */
        private static final UserAccountManager INSTANCE = new UserAccountManager(BetaTestApplication.getInstance());
    }

    /**
     * Sets one callback on the shared sign-in helper. Results of both startSignIn and the
     * interactive sign-in started by handleAuthError arrive here, and the notify flag decides
     * which path each success takes.
     */
    private void initAuthListener() {
        hwIdHelper = HuaweiIdSignInHelper.getInstance();
        HuaweiIdSignInHelper.SignInCallback callback = new HuaweiIdSignInHelper.SignInCallback() {
            @Override
            public void onSignInSuccess(AuthHuaweiId authHuaweiId) {
                LoginCallback pendingCallback = null;
                boolean notifyOnly;
                // Flag and callback are read and the flag reset as one step under the lock, so a
                // concurrent signInWithCallback cannot change them in between; the callback itself
                // runs outside the lock.
                synchronized (UserAccountManager.this) {
                    notifyOnly = UserAccountManager.this.shouldNotifyCallback;
                    if (notifyOnly) {
                        UserAccountManager.this.shouldNotifyCallback = false;
                        pendingCallback = UserAccountManager.this.loginCallback;
                    }
                }
                if (notifyOnly) {
                    // Notify mode, which the hourly refresh uses, only replaces the stored token;
                    // the region checks and the server login are skipped.
                    UserAccountManager.this.saveAccessToken(authHuaweiId.getAccessToken());
                    if (pendingCallback != null) {
                        pendingCallback.onComplete();
                    }
                } else {
                    // Normal mode runs the full post-sign-in flow.
                    UserAccountManager.this.handleAuthResult(authHuaweiId);
                }
            }

            @Override
            public void onSignInError(int statusCode) {
                UserAccountManager.this.handleAuthError(statusCode);
            }
        };
        hwIdHelper.setSignInCallback(callback);
    }

    /**
     * Saves the new token first so isLoggedIn can pass, then takes one of three paths: the
     * unsupported-region dialog, the environment-switch broadcast, or the normal path that
     * notifies accountCallback, chooses between the protocol and update broadcasts, and logs in to
     * the server.
     */
    private void handleAuthResult(AuthHuaweiId authHuaweiId) {
        if (authHuaweiId == null) {
            return;
        }
        this.accessToken = authHuaweiId.getAccessToken();
        Logger2.info("accessToken obtained");
        // Saved before the region checks, so the token is kept even when the flow stops at the
        // dialog or the switch broadcast.
        saveAccessToken(accessToken);
        if (EnvSwitchManager.getInstance().isOtherRegion()) {
            EnvSwitchManager.getInstance().showUnsupportedDialog(BetaTestApplication.getInstance().getTabActivity());
        } else if (EnvSwitchManager.getInstance().needEnvSwitch()) {
            Logger2.warn("#env####do Env Switch");
            // 需要切换环境
            LocalBroadcastHelper.sendLocalBroadcast(new Intent("need_env_switch"));
        } else {
            if (accountCallback != null) {
                accountCallback.onSuccess();
            }
            if (EnvSwitchManager.getInstance().isProtocolTypeChanged()) {
                LocalBroadcastHelper.sendLocalBroadcast(new Intent("need_show_protocol_again"));
            } else {
                // With a default of true, the protocol is signed here only when the flag was
                // stored as false.
                if (!PrefsUtils.getBoolean(context, "betatestfile", "hasUploadedAMS", true)) {
                    SignManager.getInstance().signProtocol();
                }
                LocalBroadcastHelper.sendLocalBroadcast(new Intent("need_check_update"));
            }

            // Runs after either broadcast; loginToServer returns at once unless both user id and
            // token are stored.
            loginToServer(new AccountCallback() {
                @Override
                public void onSuccess() {
                    // Server success announces the finished login and starts the user-info upload.
                    LocalBroadcastHelper.sendLocalBroadcast(new Intent("success_login"));
                    AccountSession.getInstance().uploadUserInfo();
                }

                @Override
                public void onFailure(AccountException e) {
                    Logger2.error(e);
                }
            });
        }
    }

    /**
     * Status 2002 starts an interactive sign-in on the tab activity with request code 1001, and
     * its result comes back through the callback set in initAuthListener. Every other status is
     * logged, with its own message for 2001, 2004 and 2005, and ends with a clearCenterInfo
     * broadcast.
     */
    private void handleAuthError(int statusCode) {
        // 帐号已登录，需要用户授权的错误码。
        if (statusCode == 2002) {
            Logger2.error("SignInFailed, 帐号已登录，需要用户授权");
            activity = BetaTestApplication.getInstance().getTabActivity();
            hwIdHelper.startSignIn(activity, 1001);
        } else {
            if (statusCode == 2001) {
                Logger2.error("SignInFailed, 帐号未登录");
            } else if (statusCode == 2004) {
                Logger2.error("SignInFailed, 需要检验密码");
            } else if (statusCode == 2005) {
                Logger2.error("SignInFailed, 网络异常");
            } else {
                Logger2.error("SignInFailed, code = " + statusCode);
            }
            LocalBroadcastHelper.sendLocalBroadcast(new Intent("clearCenterInfo"));
        }
    }

    /**
     * Silent sign-in on the current tab activity; the result arrives later in the callback from
     * initAuthListener.
     */
    public void startSignIn() {
        if (hwIdHelper != null) {
            activity = BetaTestApplication.getInstance().getTabActivity();
            hwIdHelper.signInSilently(activity);
        }
    }

    /**
     * Sets the notify flags before silent sign-in starts, so the result is routed by them.
     * Example: signInWithCallback(cb, true) makes the next success save the token and call
     * cb.onComplete(); signInWithCallback(null, false) sends the next success through
     * handleAuthResult.
     */
    public void signInWithCallback(LoginCallback callback, boolean shouldNotify) {
        synchronized (this) {
            // A null callback does not replace one still waiting for a notify-mode result.
            if (callback != null || !this.shouldNotifyCallback) {
                this.loginCallback = callback;
            }
            // The flag is always overwritten, even when the earlier callback was kept.
            this.shouldNotifyCallback = shouldNotify;
        }
        startSignIn();
    }

    /**
     * 检查登录状态，根据不同的状态做自动登录
     *
     * @param callback 登录后回调
     */
    public void ensureLogin(AccountCallback callback) {
        // When logged in, onSuccess runs at once on the calling thread; otherwise the result comes
        // later from the background login.
        if (isLoggedIn()) {
            callback.onSuccess();
        } else {
            loginInBackground(callback);
        }
    }

    /**
     * 异步登录
     *
     * @param callback callback
     */
    private void loginInBackground(AccountCallback callback) {
        // A plain thread keeps the version check and SDK setup off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // After a version upgrade, requestLogin is asked to force a logout first.
                if (AuthSessionManager.getInstance().checkVersionUpgrade(context)) {
                    initCloudAccount(callback, true);
                } else {
                    initCloudAccount(callback, false);
                }
            }
        }).start();
    }

    /**
     * initial cloud account manager
     *
     * @param callback callback
     * @param forceLogout is force logout
     */
    private void initCloudAccount(final AccountCallback callback, final boolean forceLogout) {
        // The SDK signals readiness with a bundle; a null bundle fails the callback, otherwise
        // login goes on through AccountSession.requestLogin with the given forceLogout.
        CloudRequestHandler cloudRequestHandler = new CloudRequestHandler() {
            @Override
            public void onFinish(Bundle bundle) {
                if (bundle == null) {
                    Logger2.error("登录失败, 无法获取用户信息");
                    callback.onFailure(new AccountException("无法获取用户信息"));
                    return;
                }
                AccountSession.getInstance().requestLogin(callback, forceLogout);
            }

            @Override
            public void onError(ErrorStatus errorStatus) {
                Logger2.error(" hw id initial error " + errorStatus.getErrorReason() + "  error code " + errorStatus.getErrorCode());
                callback.onFailure(new AccountException(errorStatus.getErrorReason()));
            }
        };
        // An empty options bundle is passed; every result arrives through the handler above.
        CloudAccountManager.initial(context, new Bundle(), cloudRequestHandler);
    }

    /**
     * 获取华为账号中帐号信息
     *
     * @param callback callback
     */
    public void fetchHwAccountUserInfo(final AccountCallback callback) {
        // Needs the cloudAccount set by onLogin; without it the method returns and the callback is
        // never called.
        Logger2.debug("requestHwAccountUserInfo mCloudAccount = " + cloudAccount);
        if (cloudAccount == null) {
            return;
        }
        // The reply bundle holds the profile under "userInfo" and the linked accounts under
        // "userAccountInfo".
        cloudAccount.getUserInfo(this.context, "1111", new CloudRequestHandler() {
            @Override
            public void onFinish(Bundle bundle) {
                Logger2.debug("requestHwAccountUserInfo onFinish");
                userInfo = bundle.getParcelable("userInfo");
                // The head picture URL is stored only when non-empty, and the child flag is then
                // derived from the birth date.
                saveHeadPictureUrl(userInfo.getHeadPictureUrl());
                // 根据出生日期，设置是否是儿童
                setChildFlagByBirthDate(userInfo.getBirthDate());
                // Only linked accounts in state "1" are kept: type "2" is stored through
                // setPhoneAccount and type "1" through setEmailAccount. When several match one
                // type, each write replaces the last, so the last entry wins.
                ArrayList<UserAccountInfo> accountInfos = bundle.getParcelableArrayList("userAccountInfo");
                if (accountInfos != null && !accountInfos.isEmpty()) {
                    for (UserAccountInfo accountInfo : accountInfos) {
                        if ("2".equals(accountInfo.getAccountType()) && "1".equals(accountInfo.getAccountState()))
                        {
                            setPhoneAccount(accountInfo.getUserAccount());
                        } else if ("1".equals(accountInfo.getAccountType()) && "1".equals(accountInfo.getAccountState()))
                        {
                            setEmailAccount(accountInfo.getUserAccount());
                        }
                    }
                }
                // Reported after the values are stored with apply, which updates the in-memory
                // preferences at once, so readers in this process see them in the callback.
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorStatus errorStatus) {
                Logger2.warn("requestHwAccountUserInfo onError " + errorStatus);
                callback.onFailure(new AccountException(errorStatus.getErrorReason()));
            }
        });
    }

    public boolean isLoggedIn() {
        // Both the id from saveAccountInfo and the token from saveAccessToken must decrypt to
        // non-empty text; clearLocalData removes both, which also ends the logged-in state.
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getAccessToken());
    }

    // 获取用户详情
    public com.huawei.modle.UserInfo getUserDetail() {
        // Detail cached by the last successful requestUserInfo; null before that and after either
        // logout.
        return this.userDetail;
    }

    public void refreshUserInfo() {
        // Refresh with no callback; the reply only updates the cache and the local database.
        requestUserInfo(null);
    }

    // 获取用户详情,刷新缓存
    public void requestUserInfo(final AccountCallback callback) {
        // Sends nothing and calls no callback when not logged in.
        if (!isLoggedIn()) {
            return;
        }
        LinkedHashMap<String, String> headerMap = new LinkedHashMap<>();
        // The user id goes in a request header here rather than in the body.
        headerMap.put("userId", getUserId());
        // This endpoint reports success with status "true", not "ok"; any other status or a parse
        // error is logged and the callback is not called.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject respObj = new JSONObject(response);
                    String status = respObj.optString("status");
                    if (status.equals("true")) {
                        com.huawei.modle.UserInfo user = BetaJsonParser.parseUserInfo(response);
                        // Cache and database are written before the callback, so onSuccess can
                        // already read getUserDetail.
                        userDetail = user;
                        new UserInfoDao().save(user);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                } catch (JSONException e) {
                    Logger2.error("request UserInfo error, " + e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error("request UserInfo error, " + error);
            }
        };
        // No body parameters; the request carries only the userId header.
        ApiClient.request(ApiUrls.USER_INFO, headerMap, null, listener, errorListener);
    }

    // 上报用户设备信息
    public void uploadDeviceInfo(final AccountCallback callback) {
        // Only the user id is checked here; an empty one fails at once, and the token is not
        // needed.
        final String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            callback.onFailure(new AccountException("not login yet!"));
            return;
        }
        final Map<String, String> deviceInfo = new HashMap<>();
        // Common device fields first, then the network, timezone and storage fields that only this
        // upload sends.
        fillDeviceParams(deviceInfo);
        deviceInfo.put("carrier", DeviceInfo.getCarrierName(context));
        deviceInfo.put("location", BetaTestApplication.getInstance().getUserToken());
        deviceInfo.put("network", DeviceInfo.getNetworkType(context));
        deviceInfo.put("timeZone", DeviceInfo.getTimeZoneName());
        deviceInfo.put("timeZoneNumber", "" + DeviceInfo.getTimeZoneOffsetHours());
        deviceInfo.put("totalExternalStorage", DeviceInfo.getExternalStorageSizeMb());

        // 仅国内环境上报mac地址
        if (!EnvironmentConfig.getInstance().isOverseas()) {
            deviceInfo.put("macAddr", DeviceInfo.getMacAddress(context));
        }
        // The hash covers every entry added so far, including macAddr when present, and is taken
        // before the "hashcode" entry exists. HashMap.hashCode is the sum of the entry hashes, so
        // insertion order does not change it.
        final int code = deviceInfo.hashCode();
        deviceInfo.put("hashcode", code + "");
        LinkedHashMap<String, String> headerMap = new LinkedHashMap<>();
        Map<String, String> postMap = new HashMap<>();
        postMap.put("userId", userId);
        postMap.put("deviceInfo", deviceInfo.toString());
        // Skips the request when this user id is marked as uploaded and the stored hash equals the
        // new one; a change in any device field, or a new user id, sends again. 0 is the default
        // read when no hash was ever stored.
        if (context.getSharedPreferences("isUploadDeviceInfo", Context.MODE_PRIVATE).getBoolean(userId, false)
                && (code == context.getSharedPreferences("deviceHashCode", Context.MODE_PRIVATE).
                getInt("deviceHashCode", 0))) {
            callback.onSuccess();
        } else {
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleUploadResponse(response, userId, code, callback);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onFailure(new AccountException(context.getString(R.string.request_fail)));
                    Logger2.error("upload device info failed," + "Reason: " + error.getMessage());
                }
            };
            // The header map is empty; the user id and the device map, written out with
            // Map.toString, go in the body.
            ApiClient.request(ApiUrls.UPLOAD_DEVICE_INFO, headerMap, postMap, listener, errorListener);
        }
    }

    /**
     * On "ok" it marks this user id as uploaded and stores the hash with commit, so both are
     * written before onSuccess. Any other status fails with the request-failure string plus the
     * server's "result", and unparsable text fails with the plain string.
     */
    private void handleUploadResponse(String response, String userId, int code, AccountCallback callback) {
        try {
            JSONObject respObj = new JSONObject(response);
            String status = respObj.optString("status");
            if (status.equals("ok")) {
                context.getSharedPreferences("isUploadDeviceInfo", Context.MODE_PRIVATE).edit()
                        .putBoolean(userId, true).commit();
                context.getSharedPreferences("deviceHashCode", Context.MODE_PRIVATE).edit()
                        .putInt("deviceHashCode", code).commit();
                callback.onSuccess();
            } else {
                Logger2.error("upload device info failed," + "Reason: "
                        + respObj.optString("reason"));
                callback.onFailure(new AccountException(context.getString(
                        R.string.request_fail) + respObj.optString("result")));
            }
        } catch (JSONException e) {
            Logger2.error("upload device info failed, Reason: " + e.getMessage());
            callback.onFailure(new AccountException(context.getString(R.string.request_fail)));
        }
    }

    /**
     * 登录上报设备及定位信息
     *
     * @param callback callback
     */
    public void uploadDeviceAndLocation(final AccountCallback callback) {
        // Unlike uploadDeviceInfo this always sends: there is no hash cache, and the phone and
        // email accounts stored by fetchHwAccountUserInfo go in the body.
        final String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            callback.onFailure(new AccountException("not login yet!"));
            return;
        }
        final Map<String, String> deviceInfo = new HashMap<>();
        fillDeviceParams(deviceInfo);
        String location = BetaTestApplication.getInstance().getUserToken();
        // An empty user token is sent as a fixed default value.
        deviceInfo.put("location", location.equals("") ? "未知-未知" : location);
        // Hash of the common fields and location, taken before the hash entry is added, as in
        // uploadDeviceInfo.
        deviceInfo.put("hashcode", "" + deviceInfo.hashCode());
        LinkedHashMap<String, String> headerMap = new LinkedHashMap<>();
        Map<String, String> postMap = new HashMap<>();
        postMap.put("userId", userId);
        postMap.put("phoneAccount", getPhoneAccount());
        postMap.put("emailAccount", getEmailAccount());
        postMap.put("deviceInfo", deviceInfo.toString());
        Logger2.debug("postMap=" + postMap.toString());
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject respObj = new JSONObject(response);
                    String status = respObj.optString("status");
                    // An "ok" reply resets the counter, so a later run of failures again gets up
                    // to two re-sends.
                    if (status.equals("ok")) {
                        retryCount = 0;
                        callback.onSuccess();
                    } else {
                        if (respObj.optJSONObject("result") != null) {
                            String reason = respObj.optJSONObject("result").optString("reason");
                            // Only the exact reason "User does not exist" is retried, while
                            // retryCount is below 2: at counts 0 and 1 the whole upload is sent
                            // again and the count goes up, and a reply after it reaches 2 is only
                            // logged. Other failures are logged and the callback is not called.
                            if (!TextUtils.isEmpty(reason) && reason.equals("User does not exist")
                                    && retryCount < 2) {
                                uploadDeviceAndLocation(callback);
                                retryCount = retryCount + 1;
                            } else {
                                Logger2.error("upload device info and location failed, "
                                        + respObj.optString("result"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger2.error("upload device info and location failed, Reason: " + e);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error("upload device info and location failed, Reason: " + error);
            }
        };
        ApiClient.request(ApiUrls.UPLOAD_DEVICE_LOCATION, headerMap, postMap, listener, errorListener);
    }

    /**
     * deviceInfo map
     *
     * @param deviceInfo deviceInfo
     */
    private void fillDeviceParams(Map<String, String> deviceInfo) {
        // Fields shared by both device uploads; the placeholder id, EMUI version and build display
        // id are stored as "" when empty or null.
        deviceInfo.put("deviceId", DeviceUuid.getDeviceUuid(context).toString());
        deviceInfo.put("osName", "Android");
        deviceInfo.put("osVersion", DeviceInfo.getOsVersion());
        deviceInfo.put("vendor", DeviceInfo.getManufacturer());
        deviceInfo.put("model", DeviceInfo.getModel());
        deviceInfo.put("deviceType", "" + DeviceInfo.isTablet(context));
        deviceInfo.put("apiLevel", "" + DeviceInfo.getSdkVersion());
        deviceInfo.put("totalRam", DeviceInfo.getTotalMemory(context));
        deviceInfo.put("totalInternalStorage", "" + DeviceInfo.getDataTotalBytes());
        deviceInfo.put("totalDisk", DeviceInfo.getRomSizeMb());
        deviceInfo.put("cpuType", DeviceInfo.getCpuAbi());
        deviceInfo.put("resolution", DeviceInfo.getScreenResolution(context));
        deviceInfo.put("cpuMaxFrequency", DeviceInfo.getCpuMaxFreq());
        deviceInfo.put("cpuCores", "" + DeviceInfo.getCpuCoreCount());
        deviceInfo.put("opengl", DeviceInfo.getGlEsVersion(context));
        deviceInfo.put("imei", StringUtil.isEmpty(DeviceInfo.getPlaceholderId(context)) ? "" : DeviceInfo.getPlaceholderId(context));
        // Read from the separate national-code file, so it is empty after clearLocalData.
        deviceInfo.put("nationalCode", getInstance().getNationalCode());
        deviceInfo.put("language", DeviceInfo.getLanguage() + "_" + DeviceInfo.getCountry());

        String emuiversion = DeviceInfo.getEmuiVersion();
        deviceInfo.put("emui", emuiversion == null ? "" : emuiversion);

        deviceInfo.put("rom", DeviceInfo.getBuildDisplayId() == null ? "" : DeviceInfo.getBuildDisplayId());
    }

    /**
     * Local logout that does not call the account SDK: it drops the cached detail and the database
     * instance, clears the auth session and both account preference files, then broadcasts
     * clearCenterInfo.
     */
    public void logout() {
        userDetail = null;
        DBSQLiteHelper.setDBInstanceNull();
        AuthSessionManager.getInstance().clearSession(context);
        // 清除本地用户数据
        clearLocalData();
        LocalBroadcastHelper.sendLocalBroadcast(new Intent("clearCenterInfo"));
    }

    // 清除缓存在本地的用户信息，退出时使用
    public void logoutHwId(final AccountCallback callback) {
        // Fails with the cannot-login string unless both id and token are stored.
        if (!isLoggedIn()) {
            callback.onFailure(new AccountException(context.getResources().
                    getString(R.string.cannot_login)));
            return;
        }
        Bundle bundle = new Bundle();
        // The account name goes in the bundle and the stored user id picks the account to log out.
        bundle.putString("accountName", getUserAccount());
        CloudRequestHandler logoutListener = new CloudRequestHandler() {

            @Override
            public void onFinish(Bundle result) {
                handleLogoutSuccess();
            }

            // The same clearing as logout except the session reset, followed by onSuccess.
            private void handleLogoutSuccess() {
                userDetail = null;
                DBSQLiteHelper.setDBInstanceNull();
                clearLocalData();
                LocalBroadcastHelper.sendLocalBroadcast(new Intent("clearCenterInfo"));
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorStatus errorStatus) {
                // Error code 20 clears the session and then ends like a successful logout; any
                // other code fails with the SDK reason and leaves local data in place.
                if (20 == errorStatus.getErrorCode())
                {
                    AuthSessionManager.getInstance().clearSession(context);
                    handleLogoutSuccess();
                } else {
                    callback.onFailure(new AccountException(errorStatus.getErrorReason()));
                }
            }
        };
        CloudAccountManager.logoutHwIdByUserId(context, getUserId(), logoutListener, bundle);
    }

    /**
     * Returns without calling the callback when not logged in. The body combines stored account
     * values, the device UUID, the child flag ("false" when none is stored) and the stored
     * protocol accept time.
     */
    public void loginToServer(final AccountCallback callback) {
        if (!isLoggedIn()) {
            return;
        }
        Map<String, String> postMap = new HashMap<>();
        postMap.put("platform", "android");
        postMap.put("userId", getUserId());
        postMap.put("deviceId", DeviceUuid.getDeviceUuid(context).toString());
        postMap.put("userAccount", getUserAccount());
        postMap.put("nationalCode", getInstance().getNationalCode());
        postMap.put("isChild", getInstance().getIsChild());
        postMap.put("acceptTime", PrefsUtils.getString(BetaTestApplication.getInstance(),
                "betatestfile", "accept_time"));
        // 用户的帐号昵称--登录接口用
        postMap.put("nickname", getInstance().getLoginUsername());
        // No headers are sent; replies go to handleLoginResponse, and network errors fail with the
        // Volley message.
        ApiClient.request(ApiUrls.USER_LOGIN, new LinkedHashMap<String, String>(), postMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger2.debug("userLogin, response = " + response);
                        handleLoginResponse(response, callback);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger2.error(error);
                        if (callback != null) {
                            callback.onFailure(new AccountException(error.getMessage()));
                        }
                    }
                });
    }

    /**
     * Success needs status "ok"; protocol versions are saved only when the reply has a result
     * object, and the callback then succeeds either way.
     */
    private void handleLoginResponse(String response, AccountCallback callback) {
        try {
            JSONObject respObj = new JSONObject(response);
            if (respObj.optString("status").equals("ok")) {
                JSONObject object = respObj.optJSONObject("result");
                if (object != null) {
                    String agreementVersionRemote = object.optString("agreementVersionRemote");
                    String privacyVersionRemote = object.optString("privacyVersionRemote");
                    saveProtocolVersions(agreementVersionRemote, privacyVersionRemote);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                // "failed" without a result object, or an empty status, ends without calling the
                // callback; any other status fails with the status as the message.
                if (respObj.optString("status").equals("failed")) {
                    if (respObj.optJSONObject("result") != null) {
                        String result = respObj.optJSONObject("result").optString("reason");
                        Logger2.error("userLogin, onError: " + result);
                        if (callback != null) {
                            callback.onFailure(new AccountException(result));
                        }
                    }
                } else if (callback != null && !TextUtils.isEmpty(respObj.optString("status"))) {
                    callback.onFailure(new AccountException(respObj.optString("status")));
                }
            }
        } catch (JSONException e) {
            Logger2.error("userLogin, onError: " + e);
            if (callback != null) {
                callback.onFailure(new AccountException(e.getMessage()));
            }
        }
    }

    /**
     * Always stores the latest remote versions. On the first login the flag is still at its
     * default of true, so the local versions are set equal to them and no dialog appears; on later
     * logins checkProtocolUpdate compares the two.
     */
    private void saveProtocolVersions(String agreementVersionRemote, String privacyVersionRemote) {
        PrefsUtils.putString(context, "betatestfile", "agreementVersionRemote", agreementVersionRemote);
        PrefsUtils.putString(context, "betatestfile", "privacyVersionRemote", privacyVersionRemote);
        if (PrefsUtils.getBoolean(context, "betatestfile", "acceptProtocolFirst", true)) {
            PrefsUtils.putBoolean(context, "betatestfile", "acceptProtocolFirst", false);
            PrefsUtils.putString(context, "betatestfile", "agreementVersionLocal", agreementVersionRemote);
            PrefsUtils.putString(context, "betatestfile", "privacyVersionLocal", privacyVersionRemote);
        } else {
            checkProtocolUpdate();
        }
    }

    /**
     * Shows the update dialog when the agreement or the privacy version differs from the local
     * one. Agree copies both remote versions to local and signs the protocol; cancel dismisses the
     * dialog and ends the app's process 500 ms later.
     */
    private void checkProtocolUpdate() {
        final String agreementVersionLocal = PrefsUtils.getString(context, "betatestfile",
                "agreementVersionLocal");
        final String agreementVersionRemote = PrefsUtils.getString(context, "betatestfile",
                "agreementVersionRemote");
        final String privacyVersionLocal = PrefsUtils.getString(context, "betatestfile",
                "privacyVersionLocal");
        final String privacyVersionRemote = PrefsUtils.getString(context, "betatestfile",
                "privacyVersionRemote");
        boolean isAgreementUpdated = !agreementVersionLocal.equals(agreementVersionRemote);
        boolean isPrivacyUpdated = !privacyVersionLocal.equals(privacyVersionRemote);
        // Example: agreement local equals remote but privacy differs, so the dialog opens with
        // isAgreementUpdated false and isPrivacyUpdated true.
        if (isAgreementUpdated || isPrivacyUpdated) {
            final ProtocolUpdateDialog dialog = new ProtocolUpdateDialog(
                    BetaTestApplication.getInstance().getTabActivity(),
                    isAgreementUpdated, isPrivacyUpdated);
            dialog.setAgreeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Both local values are overwritten, including the one that had not changed,
                    // so the next comparison finds no difference.
                    PrefsUtils.putString(context, "betatestfile", "agreementVersionLocal",
                            agreementVersionRemote);
                    PrefsUtils.putString(context, "betatestfile", "privacyVersionLocal",
                            privacyVersionRemote);
                    SignManager.getInstance().signProtocol();
                    dialogInterface.dismiss();
                }
            });
            dialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                    // The kill is posted 500 ms later on the looper of the thread handling the
                    // click, after dismiss has been called.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, 500);
                }
            });
            dialog.show();
        }
    }

    /**
     * Same as the two-argument form with an empty options bundle.
     */
    public void selectAccount(AccountCallback callback) {
        selectAccount(new Bundle(), callback);
    }

    /**
     * Starts account selection for this package; a new AccountLoginHandler gets the result and
     * also becomes accountCallback.
     */
    public void selectAccount(Bundle bundle, AccountCallback callback) {
        CloudAccountManager.getAccountsByType(context, context.getPackageName(),
                bundle, new AccountLoginHandler(callback));
    }

    /**
     * Takes the SDK's account-selection result and chains the rest of the login: store the
     * account, fetch its profile, then start silent sign-in.
     */
    private class AccountLoginHandler implements LoginHandler {
        final AccountCallback callback;

        AccountLoginHandler(AccountCallback callback) {
            this.callback = callback;
            // Replacing the shared field here makes handleAuthResult report to the caller of the
            // latest selectAccount.
            UserAccountManager.this.accountCallback = callback;
        }

        @Override
        public void onLogin(CloudAccount[] cloudAccounts, int index) {
            Logger2.info("onLogin successed ! index " + index);
            // A null array, index -1, or an index at or past the end, such as index 1 in a
            // one-element array, counts as no usable account and sends a forced login through
            // AccountSession.
            if (cloudAccounts == null || index == -1 || cloudAccounts.length <= index) {
                Logger2.warn("onLogin successed ，again");
                AccountSession.getInstance().requestLogin(callback, true);
            } else {
                cloudAccount = cloudAccounts[index];
                // Clearing comes before saving, or the fresh id and account name would be wiped;
                // it also drops the old token, so isLoggedIn stays false until sign-in stores a
                // new one.
                clearLocalData();
                saveAccountInfo(cloudAccount);
                fetchHwAccountUserInfo(new AccountCallback() {
                    @Override
                    public void onSuccess() {
                        Logger2.debug("onLogin successed hwAccoutUserInfo = "
                                + UserAccountManager.this.userInfo);

                        // Sign-in starts only after the profile arrives, so the phone, email and
                        // child flag are already stored when handleAuthResult logs in to the
                        // server.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                startSignIn();
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(AccountException e) {
                        Logger2.error("request hw account userInfo error ");
                    }
                });
            }
        }

        @Override
        public void onFinish(CloudAccount[] cloudAccounts) {
        }

        @Override
        public void onLogout(CloudAccount[] cloudAccounts, int index) {
        }

        @Override
        public void onError(ErrorStatus errorStatus) {
            // A null status is only logged. Otherwise code 30 starts a non-forced re-login whose
            // outcome is just logged, code 39 shows a timeout toast, and every non-null error then
            // clears local data and fails the callback.
            if (errorStatus == null) {
                Logger2.error("on loging error , errorStatus is null");
                return;
            }

            int errorCode = errorStatus.getErrorCode();
            Logger2.error("on loging error , " + "error code is " + errorCode + ","
                    + "reason=" + errorStatus.getErrorReason());

            if (30 == errorCode) // 尝试重新登录
            {
                AccountSession.getInstance().requestLogin(new AccountCallback() {
                    @Override
                    public void onSuccess() {
                        Logger2.error(" error code is 30 , re loging successed");
                    }

                    @Override
                    public void onFailure(AccountException e) {
                        Logger2.error(" error code is 30 , re loging failed " + e.getMessage());
                    }
                }, false);
            }
            if (39 == errorCode) {
                ToastUtil.show("Time out~");
            }
            clearLocalData();
            callback.onFailure(new AccountException(errorStatus.getErrorReason()));
        }
    }

    /**
     * The id and account name are encrypted to hex before they are stored; the login name and
     * country code go through their setters, which skip empty values.
     */
    private void saveAccountInfo(CloudAccount account) {
        SharedPreferences.Editor editor = prefs.edit();
        Bundle data = account.getAccountInfo();
        String userId = AesCrypto.encryptHex(data.getString("userId"), StoragePaths.dataDir);
        String userAccount = AesCrypto.encryptHex(data.getString("accountName"), StoragePaths.dataDir);
        editor.putString("user_id", userId);
        editor.putString("user-account", userAccount);
        editor.apply();
        setLoginUsername(data.getString("loginUserName"));
        setNationalCode(data.getString("countryIsoCode"));
    }

    /**
     * Clears the main account file and the national-code file; the child flag and the
     * device-upload markers are kept in other files and remain.
     */
    public void clearLocalData() {
        userInfo = null;
        prefs.edit().clear().apply();
        SharedPreferences accountPrefs = context.getSharedPreferences("user_national_code",
                Context.MODE_PRIVATE);
        if (accountPrefs != null) {
            accountPrefs.edit().clear().apply();
        }
    }

    public String getUserId() {
        String cypherText = prefs.getString("user_id", "");
        if (TextUtils.isEmpty(cypherText)) {
            return "";
        }
        // Returns "" when nothing is stored or when decryption gives empty text.
        String plainText = AesCrypto.decryptHex(cypherText, StoragePaths.dataDir);
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        // Callers always get the decrypted id. An empty result means no
        // login, and isLoggedIn relies on that.
        return plainText;
    }

    public String getUserAccount() {
        String cypherText = prefs.getString("user-account", "");
        if (TextUtils.isEmpty(cypherText)) {
            return "";
        }
        // Once a value is stored, returns whatever decryption gives.
        String plainText = AesCrypto.decryptHex(cypherText, StoragePaths.dataDir);
        return plainText;
    }

    public String getLoginUsername() {
        String userName = prefs.getString("login_username", "");
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        String loginUsername = AesCrypto.decryptHex(userName, StoragePaths.dataDir);
        return loginUsername;
    }

    public void setLoginUsername(String loginUserName) {
        if (TextUtils.isEmpty(loginUserName)) {
            return;
        }
        String str = AesCrypto.encryptHex(loginUserName, StoragePaths.dataDir);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("login_username", str);
        editor.apply();
    }

    public String getNationalCode() {
        // Kept in its own "user_national_code" file, which clearLocalData also empties.
        SharedPreferences sp = context.getSharedPreferences("user_national_code", Context.MODE_PRIVATE);
        String code = sp.getString("national_code", "");
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String realCode = AesCrypto.decryptHex(code, StoragePaths.dataDir);
        Logger2.debug("#env##getNationalCode, real =" + realCode);
        return realCode;
    }

    public void setNationalCode(String nationalCode) {
        if (TextUtils.isEmpty(nationalCode)) {
            return;
        }
        String str = AesCrypto.encryptHex(nationalCode, StoragePaths.dataDir);
        SharedPreferences prefs = context.getSharedPreferences("user_national_code", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("national_code", str);
        editor.apply();
        Logger2.debug("#env##setNationalCode=" + nationalCode + ", str=" + str);
    }

    public String getIsChild() {
        SharedPreferences prefs = context.getSharedPreferences("is_child", Context.MODE_PRIVATE);
        // Returns "false" when no flag is stored, otherwise the decrypted stored text.
        String isChild = prefs.getString("is_child", "");
        if (TextUtils.isEmpty(isChild)) {
            return "false";
        }
        String isChildFlag = AesCrypto.decryptHex(isChild, StoragePaths.dataDir);
        return isChildFlag;
    }

    /**
     * An age of 14 or less marks a child. calculateAge returns 0 for an unparsable or future date,
     * so such input is stored as "true"; an empty birth date stores an encrypted empty flag
     * instead.
     */
    public void setChildFlagByBirthDate(String birthDate) {
        String isChildFlag = "";
        if (!TextUtils.isEmpty(birthDate)) {
            int age = calculateAge(birthDate);
            if (age <= 14) {
                isChildFlag = "true";
            } else {
                isChildFlag = "false";
            }
        }
        isChildFlag = AesCrypto.encryptHex(isChildFlag, StoragePaths.dataDir);
        SharedPreferences prefs = context.getSharedPreferences("is_child", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("is_child", isChildFlag);
        editor.apply();
    }

    /**
     * Parses a yyyyMMdd string and counts whole years. Example: a year difference of 14, birth
     * month index 5 day 15, current month index 2 day 1: nowDay = 2*100+1 = 201, birthDay =
     * 5*100+15 = 515, and 201 < 515, so the age falls to 13. Month*100+day keeps dates in order
     * because a day never reaches 100.
     */
    private int calculateAge(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        int age = 0;
        try {
            Date value = simpleDateFormat.parse(date);
            Calendar now = Calendar.getInstance();
            Date date1 = new Date();
            now.setTime(date1);
            Calendar birth = Calendar.getInstance();
            birth.setTime(value);
            // A birth date that is not before now leaves the age at 0, as a parse failure does.
            if (birth.before(now)) {
                age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
                int nowDay = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
                int birthDay = birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH);
                if (nowDay < birthDay) {
                    age--;
                }
            }
        } catch (ParseException e) {
            Logger2.error(e.getMessage());
        }
        return age;
    }

    public void saveAccessToken(String accessToken) {
        // An empty token is ignored, so the token stored earlier stays.
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        String str = AesCrypto.encryptHex(accessToken, StoragePaths.dataDir);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("use_access_token", str);
        editor.apply();
    }

    public String getAccessToken() {
        String accessToken = prefs.getString("use_access_token", "");
        // Returns "" when no token is stored, otherwise the decrypted text.
        if (TextUtils.isEmpty(accessToken)) {
            return "";
        }
        return AesCrypto.decryptHex(accessToken, StoragePaths.dataDir);
    }

    public String getPhoneAccount() {
        String phoneAccount = prefs.getString("user_phone_account", "");
        if (TextUtils.isEmpty(phoneAccount)) {
            return "";
        }
        return AesCrypto.decryptHex(phoneAccount, StoragePaths.dataDir);
    }

    public void setPhoneAccount(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        String str = AesCrypto.encryptHex(accountName, StoragePaths.dataDir);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_phone_account", str);
        editor.apply();
    }

    public String getEmailAccount() {
        String emailAccount = prefs.getString("user_email_account", "");
        if (TextUtils.isEmpty(emailAccount)) {
            return "";
        }
        return AesCrypto.decryptHex(emailAccount, StoragePaths.dataDir);
    }

    public void setEmailAccount(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        String str = AesCrypto.encryptHex(accountName, StoragePaths.dataDir);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_email_account", str);
        editor.apply();
    }

    public String getHeadPictureUrl() {
        String headPictureUrl = AesCrypto.decryptHex(prefs.getString("head_picture_url", ""), StoragePaths.dataDir);
        return headPictureUrl;
    }

    private void saveHeadPictureUrl(String headPictureUrl) {
        if (TextUtils.isEmpty(headPictureUrl)) {
            return;
        }
        String str = AesCrypto.encryptHex(headPictureUrl, StoragePaths.dataDir);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("head_picture_url", str);
        editor.apply();
    }

    // 定时刷新accessToken
    public void startPeriodicRefresh() {
        // Runs for the life of the process: every hour (3600000 ms) it starts a notify-mode
        // sign-in with no callback, which only replaces the stored token. Each call of this method
        // starts one more such thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    SystemClock.sleep(3600000);
                    signInWithCallback(null, true);
                }
            }
        }).start();
    }
}
