/*
 * Singleton that drives account login through UserAccountManager, sends the signed-in user's
 * profile to the server and clears local account data after certain upgrades. autoLogin refreshes
 * the session on a new thread and, on success, continues into requestLogin with the AIDL flag.
 * uploadUserInfo collects profile fields and hands them to the private POST helper, whose success
 * refreshes the cached user info.
 */
package com.huawei.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.account.UserAccountManager.AccountCallback;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.StoragePaths;
import com.huawei.exception.AccountException;
import com.huawei.json.ApiClient;
import com.huawei.util.Logger2;
import com.huawei.util.PackageUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSession {

    /**
     * Fixed values copied into every login request Bundle as loginChannel and reqClientType.
     */
    private static int loginChannel = 57000100;
    private static int reqClientType = 1057;

    private AccountSession(){
        // private
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class loading makes
     * that construction happen once and thread-safely.
     */
    private static final class SingletonHolder {
        private static final AccountSession instance = new AccountSession();
    }

    public static AccountSession getInstance(){
        return SingletonHolder.instance;
    }

    public void autoLogin(final AccountCallback callback) {
        Logger2.info("do autoLogin in thread");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs off the calling thread, so both the login call and callback.onFailure
                // happen on this background thread.
                boolean refresh = AuthSessionManager.getInstance().refreshSession(
                        BetaTestApplication.getInstance());
                if (refresh) {
                    requestLogin(callback, true);
                } else {
                    Logger2.warn("do autoLogin failed");
                    callback.onFailure(new AccountException("Fail to autoLogin"));
                }
            }
        }).start();
    }

    public void requestLogin(AccountCallback callback, boolean needAidl) {
        Logger2.info("getAccountsByType " + needAidl);
        Bundle opts = new Bundle();
        opts.putBoolean("needAuth", true);
        opts.putInt("loginChannel", loginChannel);
        opts.putInt("reqClientType", reqClientType);
        opts.putBoolean("checkSimStatus", true);
        // The AIDL key is only added when true; a false request leaves it out of the Bundle
        // entirely.
        if (needAidl) {
            opts.putBoolean("AIDL", needAidl);
        }
        UserAccountManager.getInstance().selectAccount(opts, callback);
    }

    public void uploadUserInfo() {
        // Insertion order is kept, so fields go out in the order they are put here. Values are
        // whatever the getters return, null included.
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("userId", UserAccountManager.getInstance().getUserId());
        paramMap.put("userAccount", UserAccountManager.getInstance().getUserAccount());
        paramMap.put("nationalCode", UserAccountManager.getInstance().getNationalCode());
        paramMap.put("nickname", UserAccountManager.getInstance().getLoginUsername());
        paramMap.put("logoUrl", UserAccountManager.getInstance().getHeadPictureUrl());
        updateUserInfo(paramMap);
    }



    public void checkVersionUpgrade(Context context) {
        if (context == null)
            return;
        final String APP_VERSION_CODE = "version_code";
        final String APP_VERSION_NAME = "version_name";
        final String APP_VERSION_TO_CLEAR_LOCAL_DATA = "163";
        // Version markers live in the private preferences file named by StoragePaths.configDir.
        SharedPreferences sharedPreferences = context.getSharedPreferences(StoragePaths.configDir, Context.MODE_PRIVATE);
        String lastVersionCode = sharedPreferences.getString(APP_VERSION_CODE, "");
        // No stored code means no earlier record, so local data is cleared and the current code
        // and name are saved.
        if (TextUtils.isEmpty(lastVersionCode)) {
            Logger2.info("no version info, update:code:" + PackageUtils.getCurrentVersionCode() + ",name:"
                + PackageUtils.getCurrentVersionName());
            UserAccountManager.getInstance().clearLocalData();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(APP_VERSION_CODE, String.valueOf(PackageUtils.getCurrentVersionCode()));
            editor.putString(APP_VERSION_NAME, PackageUtils.getCurrentVersionName());
            editor.apply();
        } else {
            // A stored code at or below 163 clears local data on every call. For example, a stored
            // 150 with a current 200 clears once, then the store becomes 200 and later calls skip
            // the clear. A non-numeric stored string makes parseLong throw NumberFormatException
            // out of this method.
            if (Long.parseLong(lastVersionCode) <= Long.parseLong(APP_VERSION_TO_CLEAR_LOCAL_DATA)) {
                UserAccountManager.getInstance().clearLocalData();
            }

            // The stored code is replaced only when it is lower than the current one, so a lower
            // current code leaves the stored value unchanged.
            if (Long.parseLong(lastVersionCode) < PackageUtils.getCurrentVersionCode()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(APP_VERSION_CODE, String.valueOf(PackageUtils.getCurrentVersionCode()));
                editor.putString(APP_VERSION_NAME, PackageUtils.getCurrentVersionName());
                editor.apply();
            }
        }
    }

    //post
    private void updateUserInfo(HashMap<String, String> bodyParamMap) {
        // Posts the body map, with an empty header map, to ApiUrls.UPDATE_USER_INFO. Outcomes are
        // handled by the two listeners below and never reach the caller.
        LinkedHashMap<String, String> headParamMap = new LinkedHashMap<>();
        String url = ApiUrls.UPDATE_USER_INFO;

        Response.Listener<String> result = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optString yields an empty string when status is missing, so only the literal
                    // "true" counts as success.
                    if (object.optString("status").equals("true")) {
                        UserAccountManager.getInstance().refreshUserInfo();
                    } else {
                        // Failure paths only log, telling a tokenStatus of "false" apart from
                        // other errors; nothing is retried.
                        if ("false".equals(object.optString("tokenStatus"))) {
                            Logger2.error("updateUserInfo error with tokenStatus ");
                        } else {
                            Logger2.error("updateUserInfo error");
                        }
                    }
                } catch (JSONException e) {
                    Logger2.error("updateUserInfo error JSONException " + e);
                }
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors from Volley are only logged.
                Logger2.error("updateUserInfo error volleyError " + volleyError);
            }
        };
        ApiClient.doPost(url, headParamMap, bodyParamMap, result, error);
    }
}
