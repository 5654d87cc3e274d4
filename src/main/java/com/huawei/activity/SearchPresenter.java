/*
 * Runs a keyword search for tasks, asking for the first 10 results, and lets the user join a task
 * from those results. search() encodes the keyword, builds the query and headers, and
 * handleSearchResponse() turns the reply into taskList. Before the results reach SearchActivity,
 * each task's server status and flags are turned into an app state. A click checks that state;
 * confirmTask() then makes sure the user is logged in and shows a join dialog. joinTask() uploads
 * device info, joins through TaskManager, marks the task accepted and closes the screen. taskList
 * is the state shared by response handling, clicks and marking.
 */
package com.huawei.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.TaskManager;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceUuid;
import com.huawei.exception.AccountException;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.modle.TaskInfo;
import com.huawei.util.PackageUtils;
import com.huawei.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter {

    TaskManager taskRepository;

    UserAccountManager userManager;

    /**
     * The list starts empty, so onTaskItemClick() rejects every position until a search has
     * returned results.
     */
    List<TaskInfo> taskList = Collections.emptyList();

    final SearchActivity activity;

    SearchPresenter(SearchActivity activity) {
        this.activity = activity;
        taskRepository = TaskManager.getInstance();
        userManager = UserAccountManager.getInstance();
    }

    public void search(String string) {
        String keyword = string;
        try {
            // The keyword is percent-encoded before it goes into params; for example, "a b"
            // becomes "a+b".
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the method stops before progress is shown or any request is
            // sent.
            activity.showUnsupportedEncode();
            return;
        }
        activity.showProgress();

        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleSearchResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.showNetworkError();
            }
        };

        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, String> headers = new LinkedHashMap<String, String>();
        params.put("public", "true");
        params.put("keyword", keyword);
        // User-specific fields are sent only when the user is logged in. An anonymous search sends
        // only the general parameters plus the deviceId header.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            params.put("userId", UserAccountManager.getInstance().getUserId());
            headers.put("userAccount", UserAccountManager.getInstance().getUserAccount());
            params.put("nationalCode", UserAccountManager.getInstance().getNationalCode());
        }
        headers.put("deviceId", DeviceUuid.getDeviceUuid(activity).toString());
        // Only the first page of 10 is requested. No later pages are fetched.
        Integer pageNo = 1;
        params.put("pageNo", pageNo + "");
        Integer pageSize = 10;
        params.put("pageSize", pageSize + "");
        params.put("crowdTestAppVersion", PackageUtils.getCurrentVersionName());
        params.put("language", StringUtil.getLanguageCode());
        ApiClient.doGet(ApiUrls.SEARCH_TASK_URL, params, headers, listener, errorListener);
    }

    private void handleSearchResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String status = json.optString("status");
            // Any status other than "ok" leaves taskList and the screen unchanged.
            if ("ok".equals(status)) {
                // The result is read as a string and parsed again. A missing "result" gives "",
                // which makes the JSONObject constructor throw, and that ends in showJsonError().
                JSONObject result = new JSONObject(json.optString("result"));
                String taskStr = result.optString("tasks");
                List<TaskInfo> tasks = BetaJsonParser.parseUnfinishedTaskList(taskStr);
                // Each reply replaces the previous results completely. Clicks and
                // markTaskAccepted() then work against this new list.
                taskList = tasks;
                if (taskList.size() > 0) {
                    // States are assigned before the results are shown, so each row renders with
                    // its app state.
                    updateAppStates(taskList);
                    activity.showSearchResult(taskList);
                } else {
                    activity.showSearchTips();
                }
            }
        } catch (JSONException e) {
            activity.showJsonError();
        }
    }

    public void onTaskItemClick(int position) {
        if (position < 0 || position >= taskList.size()) {
            return;
        }
        TaskInfo task = taskList.get(position);
        // Only tasks in the "accept_task" or "accept_invite" state go on to the join flow. Every
        // other state shows the already-joined message.
        boolean shouldAccept = "accept_task".equals(task.getAppState()) || "accept_invite".equals(
                task.getAppState());
        if (shouldAccept) {
            confirmTask(task);
        } else {
            activity.showAlreadyJoined();
        }
    }

    public void confirmTask(final TaskInfo task) {
        // The dialog appears only after login succeeds. onFailure does nothing, so on a failed
        // login the screen stays as it was.
        userManager.ensureLogin(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                activity.showJoinTaskDialog(task);
            }

            @Override
            public void onFailure(AccountException e) {
            }
        });
    }

    public void joinTask(final TaskInfo task) {
        // Device info must upload successfully before the join is sent. The join then uses the
        // userId and account that are current at that moment.
        userManager.uploadDeviceInfo(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                taskRepository.joinTask(
                        userManager.getUserId(), userManager.getUserAccount(), task.getTaskUri(), task,
                        new TaskManager.TaskJoinCallback() {
                            @Override
                            public void onSuccess() {
                                // The list entry is updated and the results refreshed before the
                                // success message and finish().
                                markTaskAccepted(task.getTaskUri());
                                activity.showJoinSuccess();
                                activity.finish();
                            }

                            @Override
                            public void onFailure(RuntimeException error) {
                                activity.showJoinFailed();
                            }
                        }
                );
            }

            @Override
            public void onFailure(AccountException e) {
                activity.showJoinFailed();
            }
        });
    }

    /**
     * Only the first task with a matching URI is changed, and the list is shown again only if a
     * match was found. A null or empty URI does nothing.
     */
    public void markTaskAccepted(String taskUri) {
        if (TextUtils.isEmpty(taskUri)) {
            return;
        }
        boolean found = false;
        for (int i = 0, size = taskList.size(); i < size; i++) {
            TaskInfo task = taskList.get(i);
            if (taskUri.equals(task.getTaskUri())) {
                task.setAppState("accepted");
                found = true;
                break;
            }
        }
        if (found) {
            activity.showSearchResult(taskList);
        }
    }

    /**
     * The states are checked in order: a "termination" or "finish" status gives "expire" whatever
     * the flags say. Otherwise isAccepted "true" gives "accepted", then invited "true" gives
     * "accept_invite", and anything else gives "accept_task". For example, a running task with
     * isAccepted null and invited "true" becomes "accept_invite".
     */
    private void updateAppStates(List<TaskInfo> taskList) {
        if (taskList == null) {
            return;
        }
        for (int size = 0; size < taskList.size(); size++) {
            TaskInfo task = taskList.get(size);
            if ("termination".equals(task.getTaskStatus()) || "finish".equals(task.getTaskStatus())) {
                task.setAppState("expire");
            } else {
                if (task.getIsAccepted() != null && task.getIsAccepted().equals("true")) {
                    task.setAppState("accepted");
                } else if (task.getInvited() != null && task.getInvited().equals("true")) {
                    task.setAppState("accept_invite");
                } else {
                    task.setAppState("accept_task");
                }
            }
        }
    }
}
