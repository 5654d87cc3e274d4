/*
 * Runs a paged task list screen for one fragment: it requests pages of tasks over HTTP, parses the
 * JSON replies into a shared task list and pushes each result or error state back to the fragment.
 * The fields page, total and loading are shared between refresh()/loadMore() and the asynchronous
 * callbacks, and a failed request steps page back. Opening a task needs a login first, and joining
 * one uploads device info before the join request, then marks the task accepted locally. It also
 * checks service availability and signs in automatically, saves agreement versions after a failed
 * auto-login, and checks for app updates.
 */
package com.huawei.view.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.TaskManager;
import com.huawei.account.UserAccountManager;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.betasdk.util.DeviceUuid;
import com.huawei.deveco.crowdtest.R;
import com.huawei.exception.AccountException;
import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.login.AccountSession;
import com.huawei.login.HuaweiIdSignInHelper;
import com.huawei.login.TaskAcceptChecker;
import com.huawei.modle.TaskInfo;
import com.huawei.modle.UpdateInfo;
import com.huawei.modle.ViewpagerImgItem;
import com.huawei.util.Logger2;
import com.huawei.util.NetworkUtils;
import com.huawei.util.PackageUtils;
import com.huawei.util.PrefsUtils;
import com.huawei.util.StringUtil;
import com.huawei.util.UpdateManager;
import com.next.easynavigation.view.EasyNavigationBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskSquarePresenter {
    private static final String TAG = "e";
    final TaskSquareFragment fragment;
    /**
     * 1-based page number of the last page requested; only refresh() and loadMore() advance it,
     * and a failed request steps it back.
     */
    private int page = 1;
    /**
     * True from the start of requestTaskList until its success or error callback runs; loadMore()
     * does not start a new page while it is set, but refresh() ignores it.
     */
    private boolean loading;
    /**
     * Total task count reported by the server's top-level "total" field; it stays 0 until a reply
     * sets it, so hasMore() is false before the first reply.
     */
    private int total = 0;
    private TaskManager taskSubmitter;
    private UserAccountManager accountManager;
    /**
     * Tasks gathered across pages; it is cleared when page is 1 and passed directly, not copied,
     * to fragment.setTaskList.
     */
    private List<TaskInfo> tasks = new ArrayList<>();
    /**
     * Banner items from the latest successful reply's "conduct" field.
     */
    private List<ViewpagerImgItem> conductTasks = new ArrayList<>();
    private UpdateManager updateChecker;

    /**
     * The fragment's activity is read once here for the UpdateManager.
     */
    TaskSquarePresenter(TaskSquareFragment taskSquareFragment) {
        this.fragment = taskSquareFragment;
        taskSubmitter = TaskManager.getInstance();
        accountManager = UserAccountManager.getInstance();
        updateChecker = new UpdateManager(fragment.getActivity());
    }


    /**
     * Always restarts at page 1 with an empty keyword and a page size of 10.
     */
    public void refresh() {
        page = 1;
        requestTaskList("", page, 10);
    }

    /**
     * Example: total 25 with 20 tasks loaded and no request running, so page goes from 2 to 3 and
     * page 3 is requested.
     */
    public void loadMore() {
        if (hasMore() && !loading) {
            page++;
            requestTaskList("", page, 10);
        }
    }

    /**
     * Steps back only if the failed page is above 1 and is still the current page, so a refresh
     * that reset page to 1 in the meantime is left as it is; example: page 3 fails while page is
     * 3, so page becomes 2.
     */
    private void rollbackPage(int failedPage) {
        if (failedPage > 1 && page == failedPage) {
            page = failedPage - 1;
        }
    }

    public boolean hasMore() {
        return tasks.size() < total;
    }

    /**
     * Positions outside the loaded list are ignored. A task that is not yet accepted goes to
     * showJoinSuccess, and an accepted one goes through the login step in openTask.
     */
    public void onItemClick(int position) {
        if (position < 0 || position >= tasks.size()) {
            return;
        }
        final TaskInfo task = tasks.get(position);
        if (!TaskAcceptChecker.getInstance().isTaskAccepted(task)) {
            fragment.showJoinSuccess();
        } else {
            openTask(task);
        }
    }

    /**
     * The join dialog appears only after ensureLogin succeeds; a login failure is silently
     * dropped.
     */
    private void openTask(final TaskInfo task) {
        accountManager.ensureLogin(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                fragment.showJoinDialog(task);
            }

            @Override
            public void onFailure(AccountException e) {
            }
        });
    }

    /**
     * The two steps are chained, so the join request is sent only after the device info upload
     * succeeds. The result flag is passed unchanged to onJoinResult, and a null error from either
     * step becomes an empty message.
     */
    public void submitTask(final TaskInfo task, final boolean result) {
        accountManager.uploadDeviceInfo(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                taskSubmitter.joinTask(accountManager.getUserId(), accountManager.getUserAccount(),
                        task.getTaskUri(), task, new TaskManager.TaskJoinCallback() {
                            @Override
                            public void onSuccess() {
                                markTaskAccepted(task.getTaskUri());
                                fragment.onJoinResult(result);
                            }

                            @Override
                            public void onFailure(RuntimeException error) {
                                fragment.showJoinMessage(error == null ? "" : error.getMessage());
                            }
                        });
            }

            @Override
            public void onFailure(AccountException e) {
                fragment.showJoinMessage(e == null ? "" : e.getMessage());
            }


        });
    }

    /**
     * Only the first task whose URI matches is marked, and the fragment is redrawn only if a match
     * was found; an empty or null URI does nothing.
     */
    public void markTaskAccepted(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        boolean updated = false;
        int size = tasks.size();
        List<TaskInfo> alltasks = tasks;
        for (int i = 0; i < size; i++) {
            TaskInfo task = alltasks.get(i);
            if (uri.equals(task.getTaskUri())) {
                task.setAppState("accepted");
                updated = true;
                break;
            }
        }
        if (updated) {
            fragment.setTaskList(this.tasks);
        }
    }


    /**
     * Both callbacks capture mCurrentPage, so a reply is always handled against the page it asked
     * for, even if page has changed since. The LinkedHashMap keeps the parameters in the order
     * they are put.
     */
    private void requestTaskList(String filterString, final int mCurrentPage, int pageSize) {
        loading = true;
        String currentVersionName = PackageUtils.getCurrentVersionName();
        String type = "";
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        params.put("public", "true");
        params.put("keyword", filterString);
        params.put("pageNo", mCurrentPage + "");
        params.put("pageSize", pageSize + "");
        params.put("userId", accountManager.getUserId());
        params.put("nationalCode", accountManager.getNationalCode());
        params.put("crowdTestAppVersion", currentVersionName);
        params.put("condition", "");
        params.put("type", type);
        params.put("osVersion", DeviceInfo.getOsVersion());
        params.put("emui", DeviceInfo.getEmuiVersion());
        params.put("vendor", DeviceInfo.getManufacturer());
        String phoneModel = "";
        try {
            // The model name is URL-encoded as UTF-8; if encoding throws, the "model" parameter
            // stays an empty string.
            phoneModel = URLEncoder.encode(DeviceInfo.getModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.error(e.getMessage());
        }
        params.put("model", phoneModel);
        headers.put("userAccount", accountManager.getUserAccount());
        headers.put("deviceId", DeviceUuid.getDeviceUuid(fragment.getActivity()).toString());
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger2.info("requestTaskSquareInfo response = ", response);
                // loading is cleared before parsing, so a loadMore() called from the fragment
                // during parsing can start the next page.
                loading = false;
                parseTaskList(response, mCurrentPage);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error("requestTaskSquareInfo onErrorResponse = " + error);
                loading = false;
                rollbackPage(mCurrentPage);
                // The message depends on connectivity: a missing network shows the network error
                // view, and any other failure shows the generic load error.
                if (!NetworkUtils.isNetworkAvailable()) {
                    fragment.showNetworkError();
                } else {
                    fragment.showLoadError(null);
                }
            }
        };
        ApiClient.doGet(ApiUrls.taskListUrl, params, headers, listener, errorListener);
    }

    /**
     * Three outcomes follow from "status": missing or empty starts sign-in, "ok" updates the list,
     * and any other value logs the reply, rolls the page back and shows an error. Unparseable JSON
     * is handled like the error case.
     */
    private void parseTaskList(String response, int requestedPage) {
        try {
            JSONObject object = new JSONObject(response);
            String status = object.optString("status");


            if (!TextUtils.isEmpty(status)) {
                if (status.equals("ok")) {
                    JSONObject result = object.optJSONObject("result");
                    List<TaskInfo> taskListJson = BetaJsonParser.parseUnfinishedTaskList(result.optString("tasks"));
                    conductTasks = BetaJsonParser.parseBannerList(result.optString("conduct"));

                    if (conductTasks != null && conductTasks.size() > 0) {
                        fragment.showBanner(conductTasks);
                    } else {
                        fragment.showEmptyHeader();
                    }

                    // "total" is read from the top-level object, not from "result". If it is
                    // absent the previous total is kept, and a non-numeric value resets it to 0.
                    String totalString = object.optString("total");
                    if (!StringUtil.isEmpty(totalString)) {
                        try {
                            this.total = Integer.parseInt(totalString);
                        } catch (NumberFormatException e) {
                            total = 0;
                            Logger2.error("NumberFormatException: " + e.getMessage());
                        }
                    }
                    // An empty page or a total of zero or less replaces the list with the guide,
                    // even when earlier pages are loaded.
                    if (this.total <= 0 || taskListJson.size() <= 0) { //显示指南
                        showGuide();
                    } else {
                        // This checks the current page field, not requestedPage; after refresh()
                        // the first page replaces the list and later pages append. Example: total
                        // 25 with 10 tasks after page 1, so hasMore() is true and the loading-more
                        // footer is shown.
                        if (page == 1) {
                            this.tasks.clear();
                        }
                        this.tasks.addAll(taskListJson);

                        if (hasMore()) {
                            fragment.showLoadingMore();
                        } else {
                            fragment.hideLoadingMore();
                        }
                        fragment.showDataLoaded();
                        fragment.setTaskList(tasks);
                    }
                } else {
                    Logger2.error("requestTaskSquareInfo error: " + response);
                    rollbackPage(requestedPage);
                    fragment.showLoadError(null);
                }
            } else {
                UserAccountManager.getInstance().startSignIn();
            }
        } catch (JSONException e) {
            Logger2.error("requestTaskSquareInfo error: " + e);
            rollbackPage(requestedPage);
            fragment.showLoadError(null);
        }
    }

    /**
     * Fetches the latest agreement and privacy versions and stores them under the "...Local" keys
     * in the "betatestfile" preferences. Nothing is stored unless status is "ok" and "result" is
     * present, and request errors are only logged.
     */
    private void requestAgreementVersions() {
        String serverUrl = StringUtil.getServerUrl();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");
                    if (!TextUtils.isEmpty(status) && status.equals("ok")) {
                        JSONObject result = object.optJSONObject("result");
                        if (result != null) {
                            String agreementVersion = result.optString("agreementVersionRemote");
                            String privacyVersion = result.optString("privacyVersionRemote");
                            PrefsUtils.putString(BetaTestApplication.getInstance(), "betatestfile", "agreementVersionLocal", agreementVersion);
                            PrefsUtils.putString(BetaTestApplication.getInstance(), "betatestfile", "privacyVersionLocal", privacyVersion);

                        }
                    }
                } catch (
                        JSONException e)

                {
                    Logger2.error("requestRemoteAgreementVersions error: " + e);
                }


            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error("requestRemoteAgreementVersions onErrorResponse = " + error);
            }
        };

        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        String url = serverUrl + "/agreement/versions/latest";
        Logger2.debug("requestRemoteAgreementVersions url = " + url);
        ApiClient.doGet(url, params, headers, listener, errorListener);
    }


    /**
     * Child accounts get the no-data view. Otherwise the list is replaced by a single placeholder
     * task of type "smart_guide" that carries the guide text, and the loading-more footer is
     * hidden.
     */
    private void showGuide() {
        if (accountManager.getIsChild().equals("true")) {
            fragment.showNoDataView();
        } else {
            tasks.clear();
            TaskInfo tips_task = new TaskInfo();
            tips_task.setType("smart_guide");
            tips_task.setRewardSummary(fragment.getResources().getString(R.string.smarttest_guide));

            tasks.add(tips_task);
            fragment.showDataLoaded();
            fragment.setTaskList(tasks);
            fragment.hideLoadingMore();
        }
    }

    /**
     * When the service is missing, a resolution flow runs first, and auto-login follows only if it
     * reports code 0; any other code stops here.
     */
    public void checkServiceAndLogin() {
        //需要先检查是否有hms
        if (HuaweiIdSignInHelper.getInstance().isHmsAvailable(fragment.getActivity())) {
            autoLogin();
        } else {
            AvailableAdapter availableAdapter = new AvailableAdapter(40004300);
            availableAdapter.startResolution(fragment.getActivity(), new AvailableAdapter.AvailableCallBack() {
                @Override
                public void onComplete(int errorNum) {
                    if (errorNum == 0) {
                        autoLogin();
                    }
                }
            });
        }
    }

    /**
     * A failed auto-login shows the no-login view, refreshes the stored agreement versions and
     * then logs the account out; success is only logged.
     */
    private void autoLogin() {
        AccountSession.getInstance().autoLogin(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                Logger2.info("autoLogin success");
            }

            @Override
            public void onFailure(AccountException e) {
                Logger2.error("autoLogin error");
                fragment.showNoLoginView();
                requestAgreementVersions();
                UserAccountManager.getInstance().logout();
            }
        });
    }

    /**
     * Both outcomes are only logged; the fragment is not updated here.
     */
    public void clickLogin() {
        accountManager.ensureLogin(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                Logger2.info("clickLogin success");
            }

            @Override
            public void onFailure(AccountException e) {
                Logger2.error("clickLogin error");
            }
        });

    }

    /**
     * When an update exists, the navigation bar's fourth fragment (index 3) is cast to
     * MyCenterFragment and given a badge. The update dialog is shown only if shouldCheckUpdate
     * allows it, and having no update does nothing.
     */
    public void checkUpdate() {
        updateChecker.checkUpdate(fragment.getActivity(), new UpdateManager.UpdateCheckListener() {
            @Override
            public void onUpdateAvailable(UpdateInfo updateInfo) {
                EasyNavigationBar navigationBar = fragment.getNavigationBar();
                if (navigationBar != null) {
                    MyCenterFragment myCenterFragment = (MyCenterFragment) navigationBar.getFragmentList().get(3);
                    myCenterFragment.showItemBadge();
                }
                boolean shouldCheck = updateChecker.shouldCheckUpdate(fragment.getActivity());
                if (shouldCheck) {
                    updateChecker.showUpdateDialog(fragment.getActivity(), true);
                }

            }

            @Override
            public void onNoUpdate() {

            }
        });
    }
}
