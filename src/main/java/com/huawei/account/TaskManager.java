/*
 * Registers task events with the server and stores task records in the per-account task database.
 * joinTask posts a join event; on an ok reply it marks the task as downloadable, saves it and
 * reports through TaskJoinCallback. reportDownload first runs the account manager's device-info
 * upload and only then posts a download event. Both requests send the same device fields (device
 * UUID, a stored hash code, account and national code) to the task-event URL built from the task
 * id. saveTasks writes a list of tasks, plus their extra packages, into the same database, and one
 * instance bound to the application context is created on the first getInstance call.
 */
package com.huawei.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceUuid;
import com.huawei.database.TaskInfoDbDao;
import com.huawei.deveco.crowdtest.R;
import com.huawei.exception.AccountException;
import com.huawei.json.ApiClient;
import com.huawei.modle.ExtraApk;
import com.huawei.modle.TaskInfo;
import com.huawei.util.Logger2;
import com.huawei.util.PrefsUtils;
import com.huawei.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskManager {

    /**
     * This is the application context supplied by the holder; joinTask and saveTasks use it for
     * preferences, strings and the database.
     */
    Context context;

    public static final TaskManager getInstance() {
        return SingletonHolder.instance;
    }

    private TaskManager(Context context) {
        this.context = context;
    }

    public void joinTask(String userId, final String userAccount, final String taskId, final TaskInfo taskInfo,
                         final TaskJoinCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("description", "join");
        params.put("deviceId", DeviceUuid.getDeviceUuid(context).toString());
        SharedPreferences preferences = context.getSharedPreferences("deviceHashCode", Context.MODE_PRIVATE);
        // The value defaults to 0 when nothing is stored under deviceHashCode, so the request is
        // still sent, with hashcode "0".
        int hashCode = preferences.getInt("deviceHashCode", 0);
        params.put("hashcode", hashCode + "");
        params.put("userAccount",userAccount);
        params.put("nationalCode", UserAccountManager.getInstance().getNationalCode());
        // Locale.ROOT keeps the formatted URL independent of the device locale; the task id fills
        // the placeholder in TASK_EVENT_URL.
        ApiClient.doPost(String.format(Locale.ROOT, ApiUrls.TASK_EVENT_URL, taskId), null, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        handleJoinResponse(response);
                    }

                    public void handleJoinResponse(String response) {
                        // Every path below ends in exactly one callback call, because a
                        // JSONException can only come from parsing or a missing status key, both
                        // before any callback runs.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (!TextUtils.isEmpty(status)) {
                                if (status.equals("ok")) {
                                    // The task is saved only after the server accepts the join,
                                    // stamped with state download and the current time, in the
                                    // given account's database.
                                    taskInfo.setAppState("download");
                                    taskInfo.setTesterAddDate(StringUtil.getCurrentDateTime());
                                    new TaskInfoDbDao(context, userAccount).insertTaskInfo(taskInfo);
                                    PrefsUtils.putBoolean(context, "betatestfile", "isJoinSuccessed", true);
                                    callback.onSuccess();
                                } else if (status.equals("failed")) {
                                    // A failed status carries the server's reason in
                                    // result.reason; optString returns an empty string when reason
                                    // is missing, which gives an exception with an empty message.
                                    JSONObject result = jsonObject.optJSONObject("result");
                                    if (null != result) {
                                        String reason = result.optString("reason");
                                        callback.onFailure(new RuntimeException(reason));
                                    } else {
                                        Logger2.error("joinTask onError, response = " + response);
                                        callback.onFailure(new RuntimeException(context
                                                .getString(R.string.join_fail_check_network)));
                                    }
                                } else {
                                    Logger2.error("joinTask onError, response = " + response);
                                    callback.onFailure(new RuntimeException(context
                                            .getString(R.string.join_fail_check_network)));
                                }
                            } else {
                                // An empty status string is handled like an unknown status and
                                // gets the generic network message.
                                Logger2.error("joinTask onError, response = " + response);
                                callback.onFailure(new RuntimeException(context
                                        .getString(R.string.join_fail_check_network)));
                            }
                        } catch (JSONException e) {
                            // This branch is reached when the body is not JSON or has no status
                            // key.
                            callback.onFailure(new RuntimeException(context
                                    .getString(R.string.join_fail_data_error)));
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(new RuntimeException(context
                                .getString(R.string.join_fail_check_network)));
                    }
                });
    }

    /**
     * Uses the passed context and reads user id and account from UserAccountManager instead of
     * taking them as parameters. The download event is posted only if the device-info upload
     * succeeds; if the upload fails, nothing is sent.
     */
    public void reportDownload(final Context context, final String taskId) {
        UserAccountManager.getInstance().uploadDeviceInfo(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", UserAccountManager.getInstance().getUserId());
                params.put("description", "download");
                params.put("deviceId", DeviceUuid.getDeviceUuid(context).toString());
                params.put("userAccount", UserAccountManager.getInstance().getUserAccount());
                params.put("nationalCode", UserAccountManager.getInstance().getNationalCode());
                SharedPreferences preferences = context.getSharedPreferences("deviceHashCode", Context.MODE_PRIVATE);
                int hashCode = preferences.getInt("deviceHashCode", 0);
                params.put("hashcode", hashCode + "");
                ApiClient.doPost(String.format(Locale.ROOT, ApiUrls.TASK_EVENT_URL, taskId), null, params,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                handleResponse(response);
                            }

                            public void handleResponse(String response) {
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
            }

            @Override
            public void onFailure(AccountException exception) {

            }
        });

    }

    /**
     * Skips tasks whose state is expire. Each kept task is inserted, followed by those of its
     * extra packages whose converted source is APP, flagged as additional. One DAO serves the
     * whole list, and an empty list writes nothing.
     */
    public void saveTasks(List<TaskInfo> taskInfos, String userAccount) {
        TaskInfoDbDao dao = new TaskInfoDbDao(context, userAccount);
        for (int i = 0, size = taskInfos.size(); i < size; i++) {
            TaskInfo taskInfo = taskInfos.get(i);
            if (!taskInfo.getAppState().equals("expire")) {
                dao.insertTaskInfo(taskInfo);
                ArrayList<ExtraApk> extraApks = taskInfo.getExtraApks();
                if (!extraApks.isEmpty()) {
                    for (int k = 0; k < extraApks.size(); k++) {
                        ExtraApk extraApk = extraApks.get(k);
                        TaskInfo extraTaskInfo = StringUtil.convertToTaskInfo(extraApk);
                        if (extraTaskInfo.getSource().equals("APP")) {
                            extraTaskInfo.isAdditionalApk = true;
                            dao.insertTaskInfo(extraTaskInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Failure messages are user-facing strings, taken from resources or from the server's reason
     * and carried in the RuntimeException message.
     */
    public interface TaskJoinCallback {

        public void onSuccess();

        public void onFailure(RuntimeException e);

    }

    private static final class SingletonHolder {

        /**
         * The holder idiom defers creation until getInstance first runs, and JVM class
         * initialisation makes that creation thread-safe.
         */
        private static final TaskManager instance = new TaskManager(BetaTestApplication.getInstance());
    }

}
