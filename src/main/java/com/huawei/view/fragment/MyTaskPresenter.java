/*
 * Loads the user's test tasks page by page, derives a display state for each task from its status,
 * source and installed package, and turns the accumulated tasks into list rows. requestTasks sends
 * user and device details; handleResponse parses the reply and calls refreshRows. refreshRows
 * computes states, saves the page, rebuilds rows, shows them, then runs checkKitInstall on the KIT
 * URIs collected during the state pass. Later install, download and testing events find a row by
 * package or URI, persist the new state through saveTaskState and refresh that single row.
 */
package com.huawei.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.TaskManager;
import com.huawei.account.UserAccountManager;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.betasdk.util.DeviceUuid;
import com.huawei.database.TaskInfoDbDao;
import com.huawei.event.RefreshEvent;
import com.huawei.exception.AccountException;
import com.huawei.hms.kitinstall.KitInstallCallBack;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.login.HuaweiIdSignInHelper;
import com.huawei.modle.ExtraApk;
import com.huawei.modle.TaskInfo;
import com.huawei.util.AppUtils;
import com.huawei.util.FileUtils;
import com.huawei.util.Logger2;
import com.huawei.util.NetworkUtils;
import com.huawei.util.PackageUtils;
import com.huawei.util.PrefsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskPresenter {
    private final MyTaskFragment myTaskFragment;
    private TaskManager taskManager;
    private UserAccountManager userManager;
    /**
     * Current page; 0 until reload sets it to 1, and stepped back by one on failure when above 1.
     */
    private int pageNo;
    /**
     * Server total; hasMore compares it with the number of accumulated tasks, not with pageNo.
     */
    private int totalCount;
    /**
     * Set when a request starts and cleared in both callbacks; loadMore skips while it is set,
     * reload does not check it.
     */
    private boolean loading;
    /**
     * Set from the row's current state at the start of handleInstallAction, so the row keeps its
     * state when no branch assigns it.
     */
    private String pendingState = "";
    // task info list, and its displayable rows;
    private List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
    /**
     * Rebuilt from scratch on every successful page: a header row, one row per task in taskInfos,
     * then a footer row while more pages remain; the fragment refreshes items by these positions.
     */
    private List<TaskItem> rows = new ArrayList<TaskItem>();
    /**
     * Filled by updateStatesByStatus with the current page's KIT task URIs and read by
     * checkKitInstall right after the rows are shown.
     */
    private List<String> kitTaskUris = new ArrayList<String>();
    /**
     * Created lazily in saveTaskState for the account signed in at that moment and reused
     * afterwards.
     */
    private TaskInfoDbDao taskDao;
    private String tag = getClass().getSimpleName();
    /**
     * Counts "User does not exist" replies handled by retrying; reset by any ok response.
     */
    private int retryCount = 0;

    MyTaskPresenter(MyTaskFragment myTaskFragment) {
        this.myTaskFragment = myTaskFragment;
        this.taskManager = TaskManager.getInstance();
        this.userManager = UserAccountManager.getInstance();
    }

    /**
     * Reads the isJoinSuccessed flag, false when unset; requestTasks clears it before each
     * request.
     */
    public boolean isJoinSuccess() {
        return PrefsUtils.getBoolean(myTaskFragment.getActivity(), "betatestfile", "isJoinSuccessed", false);
    }

    public void reload() {
        pageNo = 1;
        requestTasks();
    }

    public void loadMore() {
        if (hasMore() && !loading) {
            pageNo++;
            requestTasks();
        }
    }

    public TaskItem getRow(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        return position > -1 && position < rows.size() ? rows.get(position) : null;
    }

    /**
     * Linear scan returning the first row whose task URI matches, or -1; header and footer rows
     * have no task and are skipped.
     */
    public int findPositionByUri(String uri) {
        int size = rows.size();
        for (int i = 0; i < size; i++) {
            TaskInfo taskInfo = rows.get(i).taskInfo;
            if (taskInfo != null && taskInfo.getTaskUri() != null) {
                if (taskInfo.getTaskUri().equals(uri)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same scan as findPositionByUri, matching the package name instead.
     */
    public int findPositionByPackage(String packageName) {
        int size = rows.size();
        for (int i = 0; i < size; i++) {
            TaskInfo taskInfo = rows.get(i).taskInfo;
            if (taskInfo != null && taskInfo.getPackageName() != null) {
                if (taskInfo.getPackageName().equals(packageName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean hasMore() {
        // Example: two pages of 10 loaded against a total of 25 gives 20 < 25, so one more page
        // can be requested.
        return taskInfos.size() < totalCount;
    }

    private void requestTasks() {
        loading = true;
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger2.info("requestMyTaskInfo response: ", response);
                loading = false;
                handleResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error("requestMyTaskInfo onErrorResponse = " + error);
                loading = false;
                // Only later pages are rolled back; a failed first page keeps pageNo at 1.
                if (pageNo > 1)
                    pageNo--;
                if (!NetworkUtils.isNetworkAvailable()) {
                    // Offline, the fragment shows its network error rather than the data error.
                    myTaskFragment.showNetworkError();
                } else {
                    myTaskFragment.showError(null);
                }
            }
        };

        // Clears the stored join-success flag on every request.
        setJoinSuccess(false);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("userId", userManager.getUserId());
        map.put("pageNo", pageNo + "");
        // Page size is fixed at 10 for every request.
        map.put("pageSize", "10");
        map.put("deviceId", DeviceUuid.getDeviceUuid(myTaskFragment.getActivity()).toString());
        map.put("osVersion", DeviceInfo.getOsVersion());
        map.put("emui", DeviceInfo.getEmuiVersion());
        map.put("vendor", DeviceInfo.getManufacturer());
        String encodedModel = "";
        try {
            // The model name is URL-encoded as UTF-8; if encoding fails, an empty model is sent.
            encodedModel = URLEncoder.encode(DeviceInfo.getModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.error(e.getMessage());
        }
        map.put("model", encodedModel);

        ApiClient.doGet(ApiUrls.MY_TASK_LIST, map, null, listener, errorListener);
    }

    private void handleResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String status = object.optString("status");
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("ok")) {
                    retryCount = 0;
                    // Here the task list is the result field itself and total sits at the top
                    // level of the reply.
                    String taskList = object.optString("result");
                    List<TaskInfo> tempTask = BetaJsonParser.parseTaskInfoList(taskList);
                    String total = object.optString("total");
                    if (!AppUtils.isEmpty(total)) {
                        try {
                            totalCount = Integer.parseInt(object.optString("total"));
                        } catch (NumberFormatException e) {
                            totalCount = 0;
                            Logger2.error("NumberFormatException: " + e.getMessage());
                        }
                    }
                    // A zero total or an empty page shows the empty view, even when earlier pages
                    // are already on screen.
                    if (totalCount > 0 && tempTask.size() > 0) {
                        refreshRows(tempTask);
                    } else {
                        myTaskFragment.showEmpty();
                    }
                } else {
                    JSONObject errorResult = object.optJSONObject("result");
                    if (errorResult != null) {
                        String reason = errorResult.optString("reason");
                        // 用户不存在时最多重试两次
                        if (!TextUtils.isEmpty(reason) && reason.equals("User does not exist") && retryCount < 2) {
                            // Retries happen while retryCount is 0 and then 1, so at most two
                            // retries follow the first such reply; the third falls through to
                            // showError with the reason.
                            requestTasks();
                            retryCount++;
                        } else {
                            if (pageNo > 1)
                                pageNo--;
                            myTaskFragment.showError(reason);
                        }
                    } else if (pageNo > 1) {
                        // A non-ok reply without a result object only rolls the page back and
                        // shows no error.
                        pageNo--;
                    }

                }
            } else {
                // An empty status is treated as a lost session and starts sign-in.
                userManager.startSignIn();
            }
        } catch (JSONException e) {
            Logger2.error("requestMyTaskInfo error: " + (e == null ? "" : e.getMessage()));
            if (pageNo > 1)
                pageNo--;
            myTaskFragment.showError(null);
        }
    }

    /**
     * Page 1 replaces the accumulated tasks and later pages append. States are computed before the
     * tasks are added and saved, so both the list and the saved copies carry them.
     */
    private void refreshRows(List<TaskInfo> taskInfo) {
        if (pageNo == 1)
            taskInfos.clear();
        updateStatesByStatus(taskInfo);
        taskInfos.addAll(taskInfo);
        // Only the new page's tasks are saved, under the current account.
        taskManager.saveTasks(taskInfo, userManager.getUserAccount());
        rows.clear();
        // dummy header row
        TaskItem headerItem = new TaskItem(null, 2);
        // Header row with viewType 2 and no task, always at position 0.
        rows.add(headerItem);
        rows.addAll(buildRows(taskInfos));
        if (hasMore()) {
            // A footer row with viewType 3 is added only while hasMore is true, counted after the
            // new tasks were added.
            TaskItem footerItem = new TaskItem(null, 3);
            rows.add(footerItem);
        }
        myTaskFragment.showTasks(rows);
        // Runs after the rows are rebuilt because it locates KIT tasks by searching the rows.
        checkKitInstall();
    }

    public void joinBeta() {
        // When isHmsAvailable reports false, only installHms is called and nothing else happens.
        boolean isAvilible = HuaweiIdSignInHelper.getInstance().isHmsAvailable(myTaskFragment.getActivity());
        if (!isAvilible) {
            HuaweiIdSignInHelper.getInstance().installHms(myTaskFragment.getActivity());
            return;
        }
        userManager.ensureLogin(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                // 刷新任务列表
                EventBus.getDefault().post(new RefreshEvent(true));
            }

            @Override
            public void onFailure(AccountException e) {

            }
        });
    }

    /**
     * 当某个后台操作导致应用状态变化时需要刷新
     */
    public void updateTaskState(TaskInfo task, String newState, int actionType) {
        // The state is saved even when no row shows the task; the row and the UI change only when
        // a row is found.
        int position = findPositionByUri(task.getTaskUri());
        saveTaskState(task, newState);
        TaskItem row = getRow(position);
        if (position != -1) {
            row.taskInfo.setAppState(newState);
            row.appState = newState;
            row.actionType = actionType;
            myTaskFragment.refreshItem(position);
        }
    }

    /**
     * update row with new state and refresh UI.
     */
    public void updateRowState(int position, String newState, int actionType) {
        // Expects a position holding a task row, since header and footer rows have no task. The
        // saved state, the task and the row are all set before the single row is refreshed.
        TaskItem row = getRow(position);
        saveTaskState(row.taskInfo, newState);
        row.taskInfo.setAppState(newState);
        row.appState = newState;
        row.actionType = actionType;
        myTaskFragment.refreshItem(position);
    }

    /**
     * Updates the row of the given package after an install related action.
     */
    public void handleInstallAction(String packageName, boolean testingAction, boolean installAction, boolean downloadAction) {
        // Installing either of these two packages logs the user out and sets the beta-test enabled
        // flag, and no row is touched.
        if (installAction && (packageName.equals("com.huawei.hms") || packageName.equals("com.huawei.hwid"))) {
            userManager.logout();
            PackageUtils.setBetaTestEnabled();
            return;
        }
        int position = findPositionByPackage(packageName);
        if (position == -1) {
            return;
        }
        TaskInfo taskInfo = getRow(position).taskInfo;
        // 处理应用 尚未涉及到KIT安装之类
        if (taskInfo == null || !AppUtils.isStringEqual(taskInfo.getSource(), "APP")) {
            return;
        }
        // 如果任务过期了，则不处理
        if (taskInfo.getAppState().equals("expire")) {
            return;
        }
        pendingState = taskInfo.getAppState();
        // Only one action is handled, checked in the order testing, install, download; a matching
        // installed version moves the row to testing and deletes the downloaded APK.
        if (testingAction) {
            if (!AppUtils.isVersionMismatch(myTaskFragment.getActivity(), packageName, taskInfo.getVersion())) {
                pendingState = "testing";
                myTaskFragment.deleteApk(taskInfo);
            }
        } else if (installAction) {
            if (AppUtils.isVersionMismatch(myTaskFragment.getActivity(), packageName, taskInfo.getVersion())) {
                // Example: an install event where the installed version differs and a valid APK
                // file exists gives "install"; without a valid file the row falls back to
                // "download".
                pendingState = FileUtils.isApkSizeValid(taskInfo) ? "install" : "download";
                myTaskFragment.showUninstalledToast(taskInfo);
            }
        } else if (downloadAction) {
            if (AppUtils.isVersionMismatch(myTaskFragment.getActivity(), packageName, taskInfo.getVersion())) {
                pendingState = FileUtils.isApkSizeValid(taskInfo) ? "install" : "download";
                myTaskFragment.showUpdatedToast(taskInfo);
            }
        }
        // Always runs with action type -1, so the state is saved again and the row refreshed even
        // when nothing changed.
        updateRowState(position, pendingState, -1);
    }

    /**
     * Builds display rows from task info list.
     */
    private List<TaskItem> buildRows(List<TaskInfo> tasks) {
        List<TaskItem> taskItems = new ArrayList<TaskItem>(tasks.size());
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            // Task rows use viewType 1 and start with the task's computed state.
            TaskItem item = new TaskItem(tasks.get(i), 1);
            item.appState = tasks.get(i).getAppState();
            taskItems.add(item);
        }
        return taskItems;
    }

    /**
     * Updates task state according current task status
     */
    private void updateStatesByStatus(List<TaskInfo> taskInfo) {
        // Cleared on every call, so only the page just received is checked for KIT installs.
        kitTaskUris.clear();
        for (int i = 0; i < taskInfo.size(); i++) {
            TaskInfo task = taskInfo.get(i);
            String packageName = task.getPackageName();
            String version = task.getVersion();
            String taskStatus = task.getTaskStatus();
            // Tasks without a status keep whatever state they already had.
            if (taskStatus == null) {
                continue;
            }
            switch (taskStatus) {
                // "notstart" maps to "expect"; finish, termination and delete map to "expire",
                // which handleInstallAction later ignores.
                case "notstart":
                    task.setAppState("expect");
                    break;
                case "finish":
                case "termination":
                case "delete":
                    task.setAppState("expire");
                    break;
                default:
                    // 处理RPK或者是Blank
                    if (AppUtils.isStringEqual(task.getSource(), "Blank") || AppUtils.isStringEqual(task.getSource(), "RPK")) {
                        // Blank and RPK tasks need no install and go straight to testing.
                        task.setAppState("testing");
                    } else if (AppUtils.isStringEqual(task.getSource(), "KIT")) {
                        // KIT tasks start as install or download here; checkKitInstall may later
                        // move them to testing.
                        kitTaskUris.add(task.getTaskUri());
                        if (FileUtils.isApkSizeValid(task)) {
                            task.setAppState("install");
                        } else {
                            task.setAppState("download");
                        }
                    } else {
                        // For other sources the task counts as testing only when the installed
                        // version matches and the package was last updated no earlier than the
                        // task start date; compareToIgnoreCase compares the two strings character
                        // by character, so both must share the same sortable format.
                        if (AppUtils.isPackageVersionEqual(myTaskFragment.getActivity(), packageName, version)) {
                            String installTime = AppUtils.getLastUpdateTime(myTaskFragment.getActivity(), packageName);
                            if (installTime.compareToIgnoreCase(task.getStartDate()) >= 0) {
                                task.setAppState("testing");
                            } else if (FileUtils.isApkSizeValid(task)) {
                                task.setAppState("install");
                            } else {
                                task.setAppState("download");
                            }
                        } else if (FileUtils.isApkSizeValid(task)) {
                            task.setAppState("install");
                        } else {
                            task.setAppState("download");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Checks whether kit tasks have been installed after displaying the task list.
     */
    private void checkKitInstall() {
        // Rows are checked after display; a callback status of 0 marks the task's current row as
        // testing.
        final String tag = "isKitInstalled";
        // Tasks whose row is no longer present or whose version code is empty are skipped.
        for (int i = 0; i < kitTaskUris.size(); i++) {
            int pos = findPositionByUri(kitTaskUris.get(i));
            if (pos == -1) {
                continue;
            }
            TaskInfo taskInfo = getRow(pos).taskInfo;
            String packageName = taskInfo.getPackageName();
            String versionCode = taskInfo.getVersionCode();
            if (TextUtils.isEmpty(versionCode)) {
                continue;
            }
            int version = Integer.parseInt(versionCode);
            final String finalUri = kitTaskUris.get(i);
            KitInstallCallBack callback = new KitInstallCallBack() {

                @Override
                public void callBack(int status, Bundle bundle) {
                    Logger2.debug(tag + ", code = " + status);
                    // The position is looked up again inside the callback because the rows may
                    // have been rebuilt since the check started.
                    int finalPosition = findPositionByUri(finalUri);
                    if (status == 0 && finalPosition != -1) {
                        updateRowState(finalPosition, "testing", -1);
                    }
                }
            };
            AppUtils.checkKitInstalled(myTaskFragment.getActivity(), packageName, version, callback);
        }
    }


    public void saveTaskState(TaskInfo task, String appState) {
        task.setAppState(appState);
        String userName = userManager.getUserAccount();
        // The DAO is created at the first save that has a user name; without one the state is set
        // on the task but not persisted.
        if (taskDao == null && !AppUtils.isEmpty(userName)) {
            taskDao = new TaskInfoDbDao(BetaTestApplication.getInstance(), userName);
        }
        if (taskDao != null) {
            taskDao.insertTaskInfo(task);
        }
        // 刷新悬浮窗
        if (PrefsUtils.getBoolean(myTaskFragment.getActivity(), "personal_setting", "floatwindow", true)) {
            // The floatwindow preference defaults to true, so the service is notified unless that
            // setting was turned off.
            BetaTestApplication.getInstance().getFloatWindowService().notifyDbChange();
        }
    }

    public void setJoinSuccess(boolean isSuccess) {
        PrefsUtils.putBoolean(myTaskFragment.getActivity(), "betatestfile", "isJoinSuccessed", isSuccess);
    }

    /**
     * Checks all extra apk status.
     *
     * @return true if all extra APK installed.
     */
    public boolean checkExtraApks(TaskInfo taskInfo) {
        // Only extra APKs with source "APP" are checked; all others count as satisfied, and an
        // empty list returns true.
        ArrayList<ExtraApk> extraApks = taskInfo.getExtraApks();
        boolean extraAllChecked = true;
        int size = extraApks.size();
        for (int i = 0; i < size; i++) {
            ExtraApk apk = extraApks.get(i);
            String source = apk.getSource();
            // 只判断App类型的
            if (!TextUtils.isEmpty(source) && source.equals("APP")) {
                if (!AppUtils.isPackageVersionEqual(myTaskFragment.getActivity(), apk.getPackageName(), apk.getVersion())) {
                    extraAllChecked = false;
                    // Stops at the first APP extra whose installed version differs from the
                    // expected one.
                    break;
                }
            }
        }
        return extraAllChecked;
    }

}
