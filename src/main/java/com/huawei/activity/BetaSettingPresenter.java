/*
 * Carries out the settings screen's server and file actions. These are: clearing the user's data
 * on the server and scheduling a restart on success; fetching a download path for the user's
 * personal data and downloading it as a zip with progress; clearing the external cache with
 * progress; and reading and updating the invite-notification subscription. The subscription is
 * mirrored in the "personal_setting" preferences under "settingInvite". The synced flag ties an
 * update failure, which reverts the switch, to the next syncInviteSetting call, which then sends
 * nothing.
 */
package com.huawei.activity;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.StoragePaths;
import com.huawei.exception.AccountException;
import com.huawei.json.ApiClient;
import com.huawei.util.FileUtils;
import com.huawei.util.Logger2;
import com.huawei.util.MainThreadRunner;
import com.huawei.util.PackageUtils;
import com.huawei.util.PrefsUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BetaSettingPresenter {

    /**
     * Starts true. onInviteUpdateFailed sets it false, and the next syncInviteSetting call only
     * sets it back to true without sending anything.
     */
    private boolean synced = true;
    /**
     * BetaSettingActivity
     */
    BetaSettingActivity activity;

    /**
     * BetaSettingPresenter
     */
    public BetaSettingPresenter(BetaSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * doClearUserInfo
     */
    public void clearUserInfo() {
        Map<String, String> params = new LinkedHashMap<>();
        String userId = UserAccountManager.getInstance().getUserId();
        params.put("userId", userId);

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObj = new JSONObject(arg0);
                    String status = jsonObj.optString("status");
                    // Comparing from the literal also covers a missing status, since optString
                    // then gives an empty string. Only "ok" reports success and schedules the app
                    // restart.
                    if ("ok".equals(status)) {
                        Logger2.info("response=" + arg0);
                        // The result is reported before the restart is scheduled. A non-ok status,
                        // malformed JSON or a network error each report false instead.
                        activity.onClearUserInfoResult(true);
                        PackageUtils.scheduleRestart(activity);
                    } else {
                        Logger2.error("doClearUserInfo wrong ");
                        activity.onClearUserInfoResult(false);
                    }
                } catch (JSONException e) {
                    Logger2.error("doClearUserInfo error " + e);
                    activity.onClearUserInfoResult(false);
                }

            }
        };
        Response.ErrorListener failListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Logger2.warn("doClearUserInfo onErrorResponse=" + arg0);
                activity.onClearUserInfoResult(false);
            }
        };
        ApiClient.request(ApiUrls.CLEAR_USER_INFO, null, params, successListener, failListener);
    }

    /**
     * doGetUserInfo
     */
    public void fetchUserInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String userId = UserAccountManager.getInstance().getUserId();
        params.put("userId", userId);

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObj = new JSONObject(arg0);
                    String status = jsonObj.optString("status");
                    if ("ok".equals(status)) {
                        JSONObject resultObj = jsonObj.optJSONObject("result");
                        // getString throws JSONException when "url" is absent, which leads to the
                        // same failure handling as a malformed reply.
                        String urlStr = resultObj.getString("url");
                        // The server returns a relative path, which is joined to the base URL with
                        // a single slash.
                        String url = ApiUrls.BASE_URL + "/" + urlStr;
                        // The zip always goes to the same file name. Together with
                        // setForceReDownload(true), each fetch downloads again and replaces the
                        // previous file.
                        String savePath = StoragePaths.DOWNLOAD_PATH + "smarttest_data.zip";
                        // On this path the progress dialog stays open; the download listener
                        // closes it when the download completes or fails.
                        downloadPersonalData(activity, url, savePath);
                    } else {
                        // Every path other than a started download closes the progress dialog and
                        // shows the download failure, so the dialog never stays open.
                        activity.dismissProgressDialog();
                        activity.showDownloadFailed();
                        String result = jsonObj.optString("result");
                        Logger2.error("doGetUserInfo wrong, result: " + result);
                    }
                } catch (JSONException e) {
                    activity.dismissProgressDialog();
                    activity.showDownloadFailed();
                    Logger2.error("doGetUserInfo error " + e);
                }

            }
        };
        Response.ErrorListener failListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                activity.dismissProgressDialog();
                activity.showDownloadFailed();
                Logger2.warn("doGetUserInfo onErrorResponse=" + arg0);
            }
        };
        ApiClient.request(ApiUrls.GET_USER_INFO, params, null, successListener, failListener);
    }

    /**
     * downloadPersonalData
     */
    private void downloadPersonalData(final Context context, String url, final String savePath) {
        FileDownloader.getImpl().create(url).setPath(savePath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The 100L makes the multiplication long, so large byte counts do not overflow int
                // before the division. Example: 30,000,000 of 60,000,000 bytes gives 3,000,000,000
                // / 60,000,000 = 50.
                int percent = (int) (soFarBytes * 100L / totalBytes);
                activity.updatePersonalDataProgress(percent);
            }

            // The started, paused, pending and warn callbacks change nothing on screen. Only
            // progress, error and completed update the activity.
            @Override
            protected void started(BaseDownloadTask task) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable ex) {
                activity.dismissProgressDialog();
                activity.showDownloadFailed();
                Logger2.error("downloadPersonalData, err: " + ex.getLocalizedMessage());
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                activity.dismissProgressDialog();
                // The saved path is passed on so the activity can point the user to the downloaded
                // file.
                activity.showPersonalDataSuccess(savePath);
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
    }

    /**
     * trackDownloadProgress
     */
    public void trackDownloadProgress(final boolean isPushSmartTest) {
        // The cache is cleared either way. isPushSmartTest only decides whether progress and
        // completion reach the activity, so with false the clearing runs without any UI updates.
        FileUtils.ProgressListener progressListener = new FileUtils.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (isPushSmartTest) {
                    activity.updateClearProgress(progress);
                }
            }

            @Override
            public void onComplete() {
                if (isPushSmartTest) {
                    activity.finishClearProgress();
                }
            }
        };
        // The listener is wrapped in a FileUtils.ProgressHandler, which is what
        // clearExternalCacheAsync reports to.
        FileUtils.ProgressHandler progressHandler = new FileUtils.ProgressHandler(progressListener);

        FileUtils.clearExternalCacheAsync(progressHandler);
    }

    /**
     * syncInviteSetting
     */
    public void syncInviteSetting(final boolean isChecked) {
        final UserAccountManager account = UserAccountManager.getInstance();
        // The login is ensured before anything is sent. If that fails, only a must-authenticate
        // toast is shown, posted to the main thread, and neither the preference nor the server
        // changes.
        account.ensureLogin(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                // This skips the one call that follows a failed update; see synced.
                if (!synced) {
                    synced = true;
                    return;
                }

                LinkedHashMap<String, String> headers = new LinkedHashMap<>();
                Map<String, String> params = new HashMap<>();
                params.put("userId", account.getUserId());
                // The flag goes as the strings "true" or "false".
                params.put("userAccount", account.getUserAccount());
                params.put("isSubscribeNotify", isChecked ? "true" : "false");

                // The preference is written before the server replies, so isInviteEnabled shows
                // the new value at once. onInviteUpdateFailed writes the opposite value back if
                // the update does not succeed.
                saveInviteSetting(isChecked);

                ApiClient.request(ApiUrls.UPDATE_INVITE_STATE, headers, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleInviteResponse(response, isChecked);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onInviteUpdateFailed(error.getMessage(), isChecked);
                    }
                });
            }

            @Override
            public void onFailure(AccountException e) {
                MainThreadRunner.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        activity.showMustAuthToast();
                    }
                });
            }
        });
    }

    private void handleInviteResponse(String response, final boolean isChecked) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            String status = jsonObj.optString("status");
            // As in the other requests, an empty status means the login has lapsed. After signing
            // in, the whole sync is repeated with the same value.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("ok")) {
                    // On "ok" the preference is saved again and the skip flag is cleared.
                    synced = true;
                    saveInviteSetting(isChecked);
                } else {
                    onInviteUpdateFailed(response, isChecked);
                }
            } else {
                UserAccountManager.getInstance().signInWithCallback(new UserAccountManager.LoginCallback() {
                    @Override
                    public void onComplete() {
                        syncInviteSetting(isChecked);
                    }
                }, true);
            }
        } catch (JSONException e) {
            onInviteUpdateFailed(e.getMessage(), isChecked);
        }
    }

    /**
     * requestInviteState
     */
    public void fetchInviteState() {
        // Nothing is requested when no user is logged in, so the switch and preference keep their
        // stored values.
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            return;
        }
        LinkedHashMap<String, String> queryMap = new LinkedHashMap<>();
        LinkedHashMap<String, String> bodyMap = new LinkedHashMap<>();

        UserAccountManager account = UserAccountManager.getInstance();
        bodyMap.put("userId", account.getUserId());
        bodyMap.put("userAccount", account.getUserAccount());

        ApiClient.request(ApiUrls.QUERY_INVITE_STATE, queryMap, bodyMap,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if (status.equals("ok")) {
                                JSONObject result = json.optJSONObject("result");
                                // Only the text "true" in any letter case counts as subscribed. A
                                // missing or other value gives false, which is then shown and
                                // stored.
                                boolean isInvite = result.optString("subscribeStatus").equalsIgnoreCase("TRUE");
                                activity.setInviteState(isInvite);
                                saveInviteSetting(isInvite);
                            } else {
                                // A failed query only shows the error and logs it; unlike a failed
                                // update, it leaves the switch and the preference alone.
                                onInviteStateFailed(response);
                            }
                        } else {
                            UserAccountManager.getInstance().signInWithCallback(new UserAccountManager.LoginCallback() {
                                @Override
                                public void onComplete() {
                                    fetchInviteState();
                                }
                            }, true);
                        }
                    } catch (JSONException e) {
                        onInviteStateFailed(e.getMessage());
                    }
                }
            },

            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onInviteStateFailed(error.getMessage());
                }
            });
    }

    /**
     * Both the stored preference and the on-screen switch go back to the opposite of the value
     * that was requested. Example: turning the switch on and failing leaves it off, with
     * "settingInvite" set to false.
     */
    private void onInviteUpdateFailed(String error, boolean isChecked) {
        synced = false;
        activity.showInviteError();
        saveInviteSetting(!isChecked);

        activity.setInviteState(!isChecked);
        Logger2.error("updateInviteStateToServer, onError: " + error);
    }

    private void onInviteStateFailed(String error) {
        activity.showInviteError();
        Logger2.error("requestInviteState, onError: " + error);
    }

    public void saveInviteSetting(boolean isInvite) {
        PrefsUtils.putBoolean(activity, "personal_setting", "settingInvite", isInvite);
    }

    public boolean isInviteEnabled() {
        // Returns true when nothing has been stored yet, so the invite setting starts out enabled.
        return PrefsUtils.getBoolean(activity,
                "personal_setting", "settingInvite", true);
    }
}
