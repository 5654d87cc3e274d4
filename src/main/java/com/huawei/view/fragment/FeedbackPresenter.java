/*
 * Loads the current user's feedback tasks page by page and gives them to the fragment grouped
 * under two titled sections: ongoing tasks first, then finished or terminated ones. refresh and
 * loadMore both go through loadPage, whose callbacks feed handleResponse. handleResponse merges
 * each page into the shared feedbackTasks list, regroups it with splitByStatus and addSection, and
 * tells the fragment whether more pages remain. pageNo, totalCount and loading are shared between
 * a request and its callbacks, so a failed page is rolled back and a request in flight blocks
 * loadMore. A stored comment_success flag is cleared before every request.
 */
package com.huawei.view.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.exception.AccountException;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.login.HuaweiIdSignInHelper;
import com.huawei.modle.FeedbackTaskInfo;
import com.huawei.util.AppUtils;
import com.huawei.util.Logger2;
import com.huawei.util.NetworkUtils;
import com.huawei.util.PrefsUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPresenter {
    FeedbackFragment feedbackFragment;
    /**
     * Fixed page size sent with every request and used by hasMore; with 10, page 3 covers items 21
     * to 30.
     */
    private static int pageSize = 10;
    /**
     * Tasks accumulated across pages; after each merge it is rebuilt in place to hold section
     * header items followed by their tasks.
     */
    private List<FeedbackTaskInfo> feedbackTasks;
    /**
     * Highest page requested so far; starts at 1 and is reset to 1 by refresh.
     */
    int pageNo = 1;
    /**
     * Server-reported total; stays 0 until a response with a numeric total arrives, so hasMore is
     * false before the first load.
     */
    int totalCount = 0;
    /**
     * True from the start of a request until either callback runs; loadMore checks it, refresh
     * does not.
     */
    private boolean loading;

    public FeedbackPresenter(FeedbackFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
        feedbackTasks = new ArrayList<FeedbackTaskInfo>();
    }

    public void refresh() {
        pageNo =1;
        loadPage(pageNo, pageSize);
    }

    public void loginThenRefresh() {
        // When isHmsAvailable reports false, only installHms is called and the method returns, so
        // no refresh happens until it is called again.
        boolean isAvilible = HuaweiIdSignInHelper.getInstance().isHmsAvailable(feedbackFragment.getActivity());
        if(!isAvilible){
            HuaweiIdSignInHelper.getInstance().installHms(feedbackFragment.getActivity());
            return;
        }

        // A login failure is ignored and leaves the list untouched; only success triggers a
        // refresh from page 1.
        UserAccountManager.getInstance().ensureLogin(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                refresh();
            }

            @Override
            public void onFailure(AccountException e) {

            }
        });
    }

    public void loadMore() {
        // pageNo is advanced before the request and stepped back if that request fails.
        if (hasMore() && !loading) {
            pageNo++;
            loadPage(pageNo, pageSize);
        }
    }

    /**
     * Steps pageNo back only when it still equals the page that failed, so a refresh that reset it
     * to 1 in the meantime is not undone; page 1 is never rolled back. Example: page 3 fails while
     * pageNo is 3, giving 2.
     */
    private void rollbackPage(int failedPage) {
        if (failedPage > 1 && pageNo == failedPage) {
            pageNo = failedPage - 1;
        }
    }

    private boolean hasMore() {
        // Compares the items covered by requested pages with the total: pageNo 2 with total 25
        // gives 20 < 25, so more remain; pageNo 3 gives 30, so none do.
        return pageNo * pageSize < totalCount;
    }

    /**
     * The pageNo parameter shadows the field and is captured by both callbacks, so a response is
     * handled and rolled back against the page that was actually requested.
     */
    private void loadPage(final int pageNo, int pageSize) {
        loading = true;
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("userId", UserAccountManager.getInstance().getUserId());
        map.put("pageNo", pageNo + "");
        map.put("pageSize", pageSize + "");
        Logger2.info("parames:", map.toString());

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger2.info("requestFeedbackInfo response: ", response);
                loading = false;
                handleResponse(response, pageNo);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error("requestFeedbackInfo onErrorResponse= " + error);
                loading = false;
                rollbackPage(pageNo);
               if(!NetworkUtils.isNetworkAvailable()){
                   feedbackFragment.showNetworkError();
               }else{
                   feedbackFragment.showDataError(null);
               }
            }
        };

        // Clears the stored comment-success flag on every request, including refreshes and later
        // pages.
        setCommentSuccess(false);
        ApiClient.doGet(ApiUrls.FEEDBACK_TASK_LIST, map, null, listener, errorListener);
    }

    private void handleResponse(String response, int pageNo) {
        try {
            JSONObject object = new JSONObject(response);
            String status = object.optString("status");
            // An empty or missing status is treated as a signed-out session and starts sign-in
            // instead of showing an error.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("ok")) {
                    JSONObject result = object.optJSONObject("result");
                    List<FeedbackTaskInfo> tempTask = BetaJsonParser.parseFeedbackTaskList(result.optString("apps"));
                    String total = result.optString("total");
                    if (!AppUtils.isEmpty(total)) {
                        try {
                            // A non-numeric total resets totalCount to 0, which makes hasMore
                            // false and hides the loading-more footer; an empty total keeps the
                            // previous count.
                            totalCount = Integer.parseInt(total);
                        } catch (NumberFormatException e) {
                            totalCount = 0;
                            Logger2.error("NumberFormatException: " + e.getMessage());
                        }
                    }
                    //更新加载更多标志
                    if (hasMore()) {
                        feedbackFragment.showLoadingMore();
                    } else {
                        feedbackFragment.hideLoadingMore();
                    }
                    if (tempTask != null && tempTask.size() > 0) {
                        // Page 1 replaces the accumulated list; later pages append to it.
                        if (pageNo <= 1) {
                            feedbackTasks.clear();
                        }
                        feedbackTasks.addAll(tempTask);
                        // Regrouping runs over the whole accumulated list, not just the new page,
                        // so tasks from every page end up under the two section headers.
                        splitByStatus(feedbackTasks);
                        feedbackFragment.stopRefreshDelayed();
                        feedbackFragment.setTaskList(feedbackTasks);
                    }else{
                        // An empty page after earlier data leaves the shown list as it is; the
                        // no-data view appears only when nothing has been loaded at all.
                        if(feedbackTasks != null && feedbackTasks.size() > 0){
                            return;
                        }
                        feedbackFragment.showNoDataView();
                    }
                } else {
                    Logger2.error("requestFeedbackInfo error: " + response);
                    rollbackPage(pageNo);
                    feedbackFragment.showDataError(null);
                }
            } else {
                UserAccountManager.getInstance().startSignIn();
            }
        } catch (JSONException e) {
            Logger2.error("requestFeedbackInfo Exception = " + (e == null ? "" : e.getMessage()));
            // A malformed body is handled like a failed request: the page is rolled back and a
            // generic data error is shown.
            rollbackPage(pageNo);
            feedbackFragment.showDataError(null);

        }

    }

    /**
     * 将任务按状态分为已结束的任务和未结束的任务
     */
    private void splitByStatus(List<FeedbackTaskInfo> feedbackTasks) {

        List<FeedbackTaskInfo> ongoingTask = new ArrayList<>();//进行中的task
        List<FeedbackTaskInfo> overTask = new ArrayList<>();//已结束的task
        int feedTaskCount = feedbackTasks.size();
        for (int i = 0; i < feedTaskCount; i++) {
            FeedbackTaskInfo item = feedbackTasks.get(i);
            String taskStatus = item.getTaskStatus();
            // Items with a null status go into neither group, so they drop out of the list when it
            // is rebuilt.
            if (null != taskStatus) {
                // Only "finish" and "termination" count as over; every other non-null status,
                // including unknown ones, counts as ongoing.
                if (taskStatus.equals("finish") || taskStatus.equals("termination")) {
                    overTask.add(item);
                } else {
                    ongoingTask.add(item);
                }
            }
        }

        // The list passed in is the feedbackTasks field itself, so clearing it empties the shared
        // list before the sections are appended back.
        feedbackTasks.clear();
        String ongoingTitle = feedbackFragment.getActivity().getResources().getString(R.string.testing_task);
        String overTaskTitle = feedbackFragment.getActivity().getResources().getString(R.string.over_done);
        addSection(feedbackTasks, ongoingTask, ongoingTitle);
        addSection(feedbackTasks, overTask, overTaskTitle);
    }

    /**
     * 使用title区分不同状态的任务，再将不同状态的任务放在一个数组里
     */
    private void addSection(List<FeedbackTaskInfo> feedbackTasks, List<FeedbackTaskInfo> tasks, String title) {
        // An empty group adds nothing, not even its header.
        if (tasks.size() > 0) {
            FeedbackTaskInfo section = new FeedbackTaskInfo();
            // showType 1 marks a header item whose text is the section title rather than a task.
            section.setShowType(1);
            section.setShowString(title);
            // The header goes into the group list itself, which is then appended after any section
            // already in feedbackTasks.
            tasks.add(0, section);
            feedbackTasks.addAll(tasks);
        }

    }

    public boolean isCommentSuccess() {
        // Reads the comment_success flag from the betatestfile preferences; it is false when never
        // written.
        return PrefsUtils.getBoolean(feedbackFragment.getActivity(), "betatestfile", "comment_success", false);
    }

    public void setCommentSuccess(boolean success){
        PrefsUtils.putBoolean(feedbackFragment.getActivity(), "betatestfile", "comment_success", success);

    }

}
