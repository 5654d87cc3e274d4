/*
 * Backs a task detail screen by fetching a task's details by id. It copies key fields onto the
 * given task and fills the screen with description entries, images and a privacy policy link. It
 * also joins the task and works out each app's display state (download, install, testing, expire)
 * from package, version and file-size checks. These states are set on extra packages or on list
 * items that the activity finds by package name. Most state changes go through saveTaskState,
 * which sets the state on the task and writes it to a per-account database, opened the first time
 * it is needed.
 */
package com.huawei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.TaskManager;
import com.huawei.account.UserAccountManager;
import com.huawei.adapter.DetailAdapter.DetailItem;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.database.TaskInfoDbDao;
import com.huawei.deveco.crowdtest.R;
import com.huawei.exception.AccountException;
import com.huawei.hms.kitinstall.KitInstallCallBack;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.modle.ExtraApk;
import com.huawei.modle.TaskDetailInfo;
import com.huawei.modle.TaskInfo;
import com.huawei.util.FileUtils;
import com.huawei.util.Logger2;
import com.huawei.util.StringUtil;
import com.huawei.view.fragment.TaskItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailPresenter {

    final TaskDetailActivity activity;

    TaskManager taskManager;

    UserAccountManager userManager;

    /**
     * Created by saveTaskState on the first save once an account name exists, then reused; it
     * stays null while no account name is available.
     */
    TaskInfoDbDao dbDao;

    /**
     * Reset at the start of each handleAppAction call; when no branch sets it, nothing is saved or
     * applied.
     */
    private String pendingState = "";

    TaskDetailPresenter(TaskDetailActivity activity) {
        this.activity = activity;
        taskManager = TaskManager.getInstance();
        userManager = UserAccountManager.getInstance();
    }

    /**
     * A null id reports the task as missing without a request. Otherwise the detail URL is built
     * from the id and fetched with GET, the reply goes to parseTaskDetail, and a network error
     * shows the load failure.
     */
    public void loadTaskDetail(final String taskId, final TaskInfo task) {
        if (taskId == null) {
            activity.onTaskNotExist();
            return;
        }

        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                parseTaskDetail(response, task, taskId);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.showDetailLoadFailure();
            }
        };
        String urlPath = String.format(Locale.ROOT, ApiUrls.TASK_DETAIL_URL, taskId);
        ApiClient.doGet(urlPath, null, null, listener, errorListener);
    }

    private void parseTaskDetail(String response, final TaskInfo task, final String taskId) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("status");
            if (TextUtils.isEmpty(status)) {
                // An empty status means the session is gone: sign in again and retry
                UserAccountManager.getInstance().signInWithCallback(new UserAccountManager.LoginCallback() {
                    @Override
                    public void onComplete() {
                        loadTaskDetail(taskId, task);
                    }
                }, true);
            } else if (status.equals("failed")) {
                activity.onTaskNotExist();
            } else {
                // Icon, version, source and status are copied onto the caller's task before the
                // bottom button and the detail views are updated.
                TaskDetailInfo taskDetailInfo = BetaJsonParser.parseTaskDetail(response);
                task.setIconPath(taskDetailInfo.getAppIconPath());
                task.setVersion(taskDetailInfo.getAppVersion());
                task.setSource(taskDetailInfo.getSource());
                task.setTaskStatus(taskDetailInfo.getTaskStatus());
                activity.updateBottomButton();
                activity.showTaskDetail(taskDetailInfo);
                List<DetailItem> detailItems = buildDetailItems(taskDetailInfo);
                activity.addDetailEntries(detailItems);
                // buildPicUrls and bindPrivacyPolicy may throw JSONException; a malformed picture
                // list lands in the catch below after the text entries have already been added.
                List<String> allImageUrl = buildPicUrls(taskDetailInfo);
                activity.addImageViews(allImageUrl);
                bindPrivacyPolicy(taskDetailInfo);
            }
        } catch (JSONException e) {
            activity.showDetailLoadFailure();
        }
    }

    /**
     * Builds entries in a fixed order: description, name, intro, reward and creator, then the user
     * agreement only when it is non-empty. A "Blank" source uses the scene description with the
     * blank-app title in place of the app description.
     */
    private List<DetailItem> buildDetailItems(TaskDetailInfo taskDetailInfo) {
        DetailItem descriptionDetailItem = new DetailItem();
        if (StringUtil.isStringEqual("Blank", taskDetailInfo.getSource())) {
            descriptionDetailItem.setDesc(taskDetailInfo.getSceneDescription());
            descriptionDetailItem.setTitle(activity.getResources().getString(R.string.blank_app_explain));
        } else {
            descriptionDetailItem.setDesc(taskDetailInfo.getAppDescrip());
            descriptionDetailItem.setTitle(activity.getResources().getString(R.string.app_explain));
        }

        DetailItem name = new DetailItem();
        name.setDesc(taskDetailInfo.getTaskName());
        name.setTitle(activity.getResources().getString(R.string.task_name));

        DetailItem test = new DetailItem();
        test.setDesc(taskDetailInfo.getTaskIntro());
        test.setTitle(activity.getResources().getString(R.string.task_explain));

        DetailItem reward = new DetailItem();
        reward.setDesc(taskDetailInfo.getRewardDescrip());
        reward.setTitle(activity.getResources().getString(R.string.premium));

        DetailItem creator = new DetailItem();
        creator.setTitle(activity.getResources().getString(R.string.creater));
        creator.setDesc(taskDetailInfo.getCreator());

        DetailItem clause = new DetailItem();
        clause.setTitle(activity.getResources().getString(R.string.app_user_protocol));
        clause.setDesc(taskDetailInfo.getAppUserAgreement());

        List<DetailItem> detailItems = new ArrayList<>();
        detailItems.add(descriptionDetailItem);
        detailItems.add(name);
        detailItems.add(test);
        detailItems.add(reward);
        detailItems.add(creator);
        if (!TextUtils.isEmpty(taskDetailInfo.getAppUserAgreement())) {
            detailItems.add(clause);
        }
        return detailItems;
    }

    /**
     * The first element of the picture list holds the text of a JSON array of objects, each with a
     * picture field. Non-empty pictures are prefixed with the image base URL, then a non-empty
     * picPath is added last. Example: two pictures, one of them empty, plus a picPath give two
     * URLs. A null or empty list returns an empty list without looking at picPath.
     */
    private List<String> buildPicUrls(TaskDetailInfo taskDetailInfo) throws JSONException {
        List<String> picList = taskDetailInfo.getPicList();
        if (picList == null || picList.size() <= 0) {
            return Collections.emptyList();
        }
        JSONArray jsonArray = new JSONArray(picList.get(0));
        int length = jsonArray.length();
        List<String> allImageUrl = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // getString throws JSONException when an entry has no picture field, which ends the
            // whole detail load in parseTaskDetail's catch.
            String picture = jsonObject.getString("picture");
            if (!picture.equals("")) {
                allImageUrl.add(ApiUrls.IMAGE_BASE_URL + picture);
            }
        }
        String picPath = taskDetailInfo.getPicPath();
        if (!picPath.equals("")) {
            allImageUrl.add(ApiUrls.IMAGE_BASE_URL + picPath);
        }
        return allImageUrl;
    }

    private void bindPrivacyPolicy(TaskDetailInfo taskDetailInfo) throws JSONException {
        String appPrivacyPolicyUri = taskDetailInfo.getAppPrivacyPolicyUri();
        // With no privacy policy link, that view is hidden; otherwise the link becomes the
        // activity's target URL.
        if (TextUtils.isEmpty(appPrivacyPolicyUri)) {
            activity.findViewById(R.id.task_privacy_policy).setVisibility(View.GONE);
        } else {
            activity.setTargetUrl(appPrivacyPolicyUri);
        }
    }

    /**
     * Once login is confirmed, the activity is asked to confirm joining; a failed login does
     * nothing.
     */
    public void refreshAfterLogin() {
        userManager.ensureLogin(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                activity.confirmJoinTask();
            }

            @Override
            public void onFailure(AccountException e) {
            }
        });
    }

    /**
     * Device info is uploaded first, and the join is sent only after that succeeds. Either failure
     * passes its message to the activity, or an empty string when the exception is null.
     */
    public void joinTask(final TaskInfo task) {
        userManager.uploadDeviceInfo(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                taskManager.joinTask(
                        userManager.getUserId(), userManager.getUserAccount(), task.getTaskUri(), task,
                        new TaskManager.TaskJoinCallback() {
                            @Override
                            public void onSuccess() {
                                activity.onJoinSucceeded(task.getTaskUri());
                            }

                            @Override
                            public void onFailure(RuntimeException error) {
                                activity.onJoinFailed(error == null ? "" : error.getMessage());
                            }
                        }
                );
            }

            @Override
            public void onFailure(AccountException e) {
                activity.onJoinFailed(e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * Looks the task up in the signed-in account's database; with no account name it returns false
     * without opening a database.
     */
    public boolean isTaskStored(String taskId) {
        String username = UserAccountManager.getInstance().getUserAccount();
        if (!TextUtils.isEmpty(username)) {
            TaskInfoDbDao taskDao = new TaskInfoDbDao(BetaTestApplication.getInstance(), username);
            return taskDao.isTaskExist(taskId);
        }
        return false;
    }

    /**
     * Sets an extra package's state. An "expire" task status is passed straight through. KIT
     * packages become install when the local file passes the size check and download otherwise,
     * and RPK packages become testing or download by the same check. Other sources are testing
     * only when the installed version matches and was updated at or after the start date; in every
     * other case the size check chooses install or download.
     */
    public void updateApkState(ExtraApk extraApk, String taskStatus) {
        if (taskStatus.equals("expire")) {
            extraApk.setAppState("expire");
        } else {
            String source = extraApk.getSource();
            if (StringUtil.isStringEqual(source, "KIT")) {
                boolean isSizeSame = FileUtils.isApkSizeValid(StringUtil.convertToTaskInfo(extraApk));
                if (isSizeSame) {
                    extraApk.setAppState("install");
                } else {
                    extraApk.setAppState("download");
                }
            } else if (StringUtil.isStringEqual(source, "RPK")) {
                boolean isSizeSame = FileUtils.isApkSizeValid(StringUtil.convertToTaskInfo(extraApk));
                if (isSizeSame) {
                    extraApk.setAppState("testing");
                } else {
                    extraApk.setAppState("download");
                }
            } else {
                boolean isInstalled = StringUtil.isPackageVersionEqual(
                        activity, extraApk.getPackageName(), extraApk.getVersion());
                if (isInstalled) {
                    String lastUpdateTime = StringUtil.getLastUpdateTime(activity, extraApk.getPackageName());
                    // Dates are compared as strings ignoring case: an equal or later string counts
                    // as updated, which follows time order only when both values use the same
                    // sortable format.
                    boolean isUpdated = lastUpdateTime.compareToIgnoreCase(extraApk.getStartDate()) >= 0;
                    if (isUpdated) {
                        extraApk.setAppState("testing");
                    } else {
                        boolean isSizeSame = FileUtils.isApkSizeValid(StringUtil.convertToTaskInfo(extraApk));
                        if (isSizeSame) {
                            extraApk.setAppState("install");
                        } else {
                            extraApk.setAppState("download");
                        }
                    }
                } else {
                    boolean isSizeSame = FileUtils.isApkSizeValid(StringUtil.convertToTaskInfo(extraApk));
                    if (isSizeSame) {
                        extraApk.setAppState("install");
                    } else {
                        extraApk.setAppState("download");
                    }
                }
            }
        }
    }

    /**
     * For each extra package, asks whether the kit is installed at its version code; a callback
     * status of 0 marks that package's list item testing. A non-numeric version code makes
     * Integer.parseInt throw and stops the loop.
     */
    public void checkKitInstalled(final ArrayList<ExtraApk> extraApks) {
        for (int i = 0; i < extraApks.size(); i++) {
            final String packageName = extraApks.get(i).getPackageName();
            int versionCode = Integer.parseInt(extraApks.get(i).getVersionCode());
            KitInstallCallBack distributerInstallCallBack = new KitInstallCallBack() {
                @Override
                public void callBack(int status, Bundle bundle) {
                    Logger2.debug("isKitInstalled, code = " + status);
                    if (status == 0) {
                        updateTaskStateById(packageName, "testing", -1);
                    }
                }
            };
            StringUtil.checkKitInstalled(activity, packageName, versionCode, distributerInstallCallBack);
        }
    }

    public void updateTaskState(final TaskInfo taskInfo, final String appState, int actionType) {
        // The state is saved before the checks below, so a missing or expired item still has its
        // state written to the database.
        saveTaskState(taskInfo, appState);
        int index = activity.indexOfPackage(taskInfo.getPackageName());
        TaskItem taskItem = activity.getFragmentItem(index);
        if (taskItem == null || "expire".equals(taskItem.taskInfo.getTaskStatus())) {
            return;
        }
        taskItem.taskInfo.setAppState(appState);
        taskItem.appState = appState;
        taskItem.actionType = actionType;
        activity.refreshItem(index);
    }

    /**
     * Unlike updateTaskState, nothing is saved when no list item matches the package.
     */
    public void updateTaskStateById(final String packageName, final String appState, int actionType) {
        int index = activity.indexOfPackage(packageName);
        TaskItem taskItem = activity.getFragmentItem(index);
        if (taskItem == null) {
            return;
        }
        saveTaskState(taskItem.taskInfo, appState);
        taskItem.taskInfo.setAppState(appState);
        taskItem.appState = appState;
        taskItem.actionType = actionType;
        activity.refreshItem(index);
    }

    /**
     * Reacts to a package event only for an APP-source item whose state is not expire. The flags
     * are tried in order deleted, uninstalled, updated, and only the first true one acts.
     */
    public void handleAppAction(String packageName, boolean isDeleted, boolean isUnInstalled, boolean isUpdated) {
        int index = activity.indexOfPackage(packageName);
        if (index == -1) {
            return;
        }
        TaskItem taskItem = activity.getFragmentItem(index);
        if (taskItem != null) {
            TaskInfo taskInfo = taskItem.taskInfo;
            if (taskInfo == null) {
                return;
            }
            if (!StringUtil.isStringEqual("APP", taskInfo.getSource()) || taskInfo.getAppState().equals("expire")) {
                return;
            }
            pendingState = "";
            if (isDeleted) {
                boolean isVersionEqual = StringUtil.isVersionMismatch(activity, packageName, taskInfo.getVersion());
                // When isVersionMismatch returns false for a delete event, the state becomes
                // testing and the stored apk file is deleted.
                if (!isVersionEqual) {
                    pendingState = "testing";
                    activity.deleteApkFile(taskInfo);
                }
            } else if (isUnInstalled) {
                boolean isVersionEqual = StringUtil.isVersionMismatch(activity, packageName,
                        taskInfo.getVersion());
                if (isVersionEqual) {
                    // Example: if the stored apk passes the size check the item goes to install,
                    // otherwise to download.
                    pendingState = FileUtils.isApkSizeValid(taskInfo) ? "install" : "download";
                    activity.showUninstalledToast(taskInfo);
                }
            } else if (isUpdated) {
                boolean isVersionEqual = StringUtil.isVersionMismatch(activity, packageName, taskInfo.getVersion());
                if (isVersionEqual) {
                    pendingState = FileUtils.isApkSizeValid(taskInfo) ? "install" : "download";
                    activity.showUpdatedToast(taskInfo);
                }
            }
            // The state is saved and applied only when a branch set pendingState in this call.
            if (TextUtils.isEmpty(pendingState)) {
                return;
            }
            saveTaskState(taskInfo, pendingState);
            taskItem.taskInfo.setAppState(pendingState);
            taskItem.appState = pendingState;
            // actionType -1 is written along with every state applied here.
            taskItem.actionType = -1;
            activity.refreshItem(index);
        }
    }

    /**
     * Sets the state on the task even when nothing can be stored; without an account name no
     * database is opened and the change stays in memory only.
     */
    private void saveTaskState(TaskInfo taskInfo, String appState) {
        taskInfo.setAppState(appState);
        String username = UserAccountManager.getInstance().getUserAccount();
        if (dbDao == null && !StringUtil.isEmpty(username)) {
            dbDao = new TaskInfoDbDao(BetaTestApplication.getInstance(), username);
        }
        if (dbDao != null) {
            dbDao.insertTaskInfo(taskInfo);
        }
    }
}
