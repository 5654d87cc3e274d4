/*
 * Pages through the signed-in user's past test tasks for a list screen and pushes the merged
 * result to the activity. Each request posts one page of ten, along with the search keyword, the
 * task type and device details. refresh starts over at page 1. loadMore moves on one page only
 * while fewer tasks are held than the server-reported total and no page request is pending. Each
 * request remembers the page it asked for, so a failure can step pageNo back. A good reply gives
 * each task a display state from its status and rebuilds the view items from all held tasks, and
 * an empty status signs the user in again and repeats the request.
 */
package com.huawei.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.betasdk.util.DeviceUuid;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.modle.TaskInfo;
import com.huawei.util.Logger2;
import com.huawei.util.NetworkUtils;
import com.huawei.util.StringUtil;
import com.huawei.view.fragment.TaskItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTasksPresenter {

    private HistoryTasksActivity activity;
    private String keyword;
    private String taskType;
    private int pageNo;
    /**
     * Tasks gathered across all loaded pages; they are cleared only when a first-page reply
     * arrives, not when refresh is called.
     */
    private List<TaskInfo> tasks = new ArrayList<>();
    /**
     * View rows rebuilt from the whole of tasks after each non-empty reply, plus a footer row of
     * kind 3 while more pages remain; getItem reads from this list.
     */
    private List<TaskItem> items = new ArrayList<>();
    private UserAccountManager session = UserAccountManager.getInstance();
    /**
     * Server-reported task count from the last "ok" reply that carried one; a reply without it
     * leaves the old value, and a non-numeric value sets it to 0.
     */
    private int total;
    /**
     * Set by loadMore and cleared by either listener, so further loadMore calls are ignored until
     * the current page's reply or error arrives.
     */
    private boolean loading;

    public HistoryTasksPresenter(HistoryTasksActivity activity, String keyword, String taskType) {
        this.activity = activity;
        this.keyword = keyword;
        this.taskType = taskType;
    }

    /**
     * Restarts at page 1 but keeps the held tasks until the first-page reply replaces them; the
     * loading flag is not touched here.
     */
    public void refresh() {
        pageNo = 1;
        requestTasks();
    }

    public void loadMore() {
        // Example: with 20 tasks held and a total of 35, hasMore is true, so pageNo goes from 2 to
        // 3 and the third page is requested.
        if (hasMore() && !loading) {
            loading = true;
            pageNo++;
            requestTasks();
        }
    }

    private void requestTasks() {
        // Captured so the listeners know which page this request was for, since pageNo can change
        // before the reply comes back.
        final int requestedPage = pageNo;
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger2.info("requestHistoryTasks response: " + response);
                loading = false;
                parseResponse(response, requestedPage);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error("requestHistoryTasks onErrorResponse: " + error.getMessage());
                loading = false;
                rollbackPage(requestedPage);
                // A network error with no connection shows the empty view rather than the data
                // error view.
                if (!NetworkUtils.isNetworkAvailable()) {
                    activity.showEmpty();
                } else {
                    activity.showDateError();
                }
            }
        };

        LinkedHashMap<String, String> paras = new LinkedHashMap<>();
        paras.put("userId", session.getUserId());
        paras.put("pageNo", pageNo + "");
        // Fixed at ten per page; whether more exist is decided by comparing held tasks with total,
        // not by counting pages.
        paras.put("pageSize", "10");
        paras.put("keyword", keyword);
        paras.put("type", taskType);
        paras.put("deviceId", DeviceUuid.getDeviceUuid(activity).toString());
        paras.put("osVersion", DeviceInfo.getOsVersion());
        paras.put("emui", DeviceInfo.getEmuiVersion());
        paras.put("vendor", DeviceInfo.getManufacturer());

        // If UTF-8 encoding throws, the model is sent as an empty string and the request still
        // goes out.
        String modelName = "";
        try {
            modelName = URLEncoder.encode(DeviceInfo.getModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.error(e.getMessage());
        }
        paras.put("model", modelName);

        ApiClient.doPost(ApiUrls.HISTORY_TASKS, null, paras, listener, errorListener);
    }

    /**
     * Steps pageNo back only for a later page that is still the current one. For example, a failed
     * page 3 returns pageNo to 2, so the next loadMore asks for page 3 again; page 1, or a page
     * already replaced by a refresh, is left as is.
     */
    private void rollbackPage(int requestedPage) {
        if (requestedPage > 1 && pageNo == requestedPage) {
            pageNo--;
        }
    }

    /**
     * Branches on status: "ok" merges the tasks, any other non-empty value is treated as an error,
     * and an empty or missing status starts a sign-in.
     */
    private void parseResponse(String response, int requestedPage) {
        try {
            JSONObject json = new JSONObject(response);
            String status = json.optString("status");
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("ok")) {
                    List<TaskInfo> infos = BetaJsonParser.parseTaskInfoList(json.optString("result"));
                    if (!StringUtil.isEmpty(json.optString("total"))) {
                        try {
                            total = Integer.parseInt(json.optString("total"));
                        } catch (NumberFormatException e) {
                            total = 0;
                            Logger2.error("NumberFormatException: " + e.getMessage());
                        }
                    }
                    // When total is 0 or the page is empty, only a first-page response updates
                    // the view, by clearing the list and showing it empty.
                    if(total > 0 && infos.size() > 0){
                        // A first-page reply replaces the held tasks; a later page appends to
                        // them.
                        if (pageNo == 1) {
                            tasks.clear();
                        }
                        applyAppStates(infos);
                        tasks.addAll(infos);
                        items.clear();
                        // The item list is rebuilt from every held task, not only from this page.
                        items.addAll(toViewItems(tasks));
                        if (hasMore()) {
                            // Footer row with no task, added only while tasks.size() is still
                            // below total.
                            TaskItem item = new TaskItem(null,3);
                            items.add(item);
                        }
                        activity.showTasks(items);
                    } else if (pageNo == 1) {
                        tasks.clear();
                        items.clear();
                        activity.showTasks(items);
                    }
                } else {
                    Logger2.error("requestHistoryTasks error: " + response);
                    rollbackPage(requestedPage);
                    activity.showDateError();
                }
            } else {
                // After sign-in completes, requestTasks runs again with whatever pageNo is current
                // at that moment.
                UserAccountManager.getInstance().signInWithCallback(new UserAccountManager.LoginCallback() {
                    @Override
                    public void onComplete() {
                        requestTasks();
                    }
                }, true);
            }
        } catch (JSONException e) {
            Logger2.error("requestHistoryTasks error: " + e.getMessage());
            rollbackPage(requestedPage);
            activity.showDateError();
        }
    }

    public TaskItem getItem(int position) {
        // Any position outside the list, including -1, gives null.
        if (position > -1 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Sets each task's display state from its server status. delete, termination and finish become
     * expire, notstart becomes expect, and any other non-null status becomes ongoing; a null
     * status leaves the state as it was.
     */
    private void applyAppStates(List<TaskInfo> infos){
        for(int i = 0;i < infos.size();i++){
            TaskInfo info = infos.get(i);
            info.getPackageName();
            info.getVersion();
            String taskStatus = info.getTaskStatus();
            if(taskStatus != null){
                switch (taskStatus){
                    case "delete":
                    case "termination":
                    case "finish":
                        info.setAppState("expire");
                        break;
                    case "notstart":
                        info.setAppState("expect");
                        break;
                    default:
                        info.setAppState("ongoing");
                        break;
                }
            }

        }
    }

    /**
     * Wraps each task as a kind-1 row that carries the task's app state; the parameter shadows the
     * tasks field.
     */
    private List<TaskItem> toViewItems(List<TaskInfo> tasks){
        List<TaskItem> items = new ArrayList<>(tasks.size());
        for(int i = 0,size = tasks.size();i < size ;i++){
            TaskItem item = new TaskItem(tasks.get(i),1);
            item.appState = tasks.get(i).getAppState();
            items.add(item);
        }
        return items;
    }

    /**
     * Example: a total of 35 with 30 tasks held gives true, and 35 held gives false; with a total
     * of 0 the result is always false.
     */
    private boolean hasMore() {
        // 是否加载更多
        return tasks.size() < total;
    }
}
