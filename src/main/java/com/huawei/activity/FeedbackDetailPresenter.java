/*
 * Shows the feedback entries of one task page by page, ten per page, and handles replies to them
 * and read-marking of the task's new messages. setTaskInfo supplies the taskUri that loadPage
 * sends, so it has to run before loading. Each page's parsed entries are appended to feedbackList
 * and shown. The server total, the page counter and the loading flag decide whether loadNextPage
 * fetches more. A reply first uploads device info, then sends the text for the entry at
 * replyPosition.
 */
package com.huawei.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceUuid;
import com.huawei.exception.AccountException;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.modle.FeedbackInfo;
import com.huawei.modle.FeedbackTaskInfo;
import com.huawei.modle.MessageInfo;
import com.huawei.modle.ReplyDraftInfo;
import com.huawei.util.Logger2;
import com.huawei.util.MessageNotifier;
import com.huawei.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDetailPresenter {

    /**
     * Holds the entries of every loaded page in order. The same list is handed to
     * showFeedbackList, and getFeedbackUriAt indexes into it by position.
     */
    private final List<FeedbackInfo> feedbackList = new ArrayList<>();
    /**
     * Filled from the task info. It stays null until setTaskInfo gets a non-null task, and
     * markMessagesRead does nothing while it is null or empty.
     */
    private List<MessageInfo> messageList;
    private String taskUri;
    private String taskName;
    private String taskStatus;

    private int totalCount = 0;
    private int pageNo = 1;
    /**
     * Set by loadPage and cleared by both of its listeners. It keeps loadNextPage from starting a
     * second page request while one is in flight.
     */
    private boolean loading;

    FeedBackDetailActivity activity;
    UserAccountManager userSession;

    private ReplyDraftInfo replyDraft;

    /**
     * Index into feedbackList of the entry being replied to. It is read only when submitReply's
     * device upload succeeds.
     */
    private int replyPosition;

    FeedbackDetailPresenter(FeedBackDetailActivity activity) {
        this.activity = activity;
        userSession = UserAccountManager.getInstance();
    }

    /**
     * loadPage
     */
    public void loadPage(final int pageNo) {
        // The pageNo argument, not the field, is sent. The field is advanced only in loadNextPage
        // and stepped back when that page fails.
        loading = true;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading = false;
                parseFeedbackPage(response, pageNo);
            }
        };

        Response.ErrorListener failListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                loading = false;
                rollBackPage(pageNo);
                activity.showError("");
            }
        };

        params.put("userId", userSession.getUserId());
        params.put("taskUri", taskUri);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", "10");
        ApiClient.request(ApiUrls.FEEDBACK_DETAIL, params, null, successListener, failListener);
    }

    private void parseFeedbackPage(String content, int page) {
        // Empty content shows no error, but the page is stepped back as for a failed request.
        if (!StringUtil.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);

                String status = jsonObject.optString("status");
                // optString never returns null, so calling equals on status is safe even when the
                // key is missing.
                if (status.equals("ok")) {
                    String result = jsonObject.optString("result");
                    JSONObject resultObj = new JSONObject(result);
                    List<FeedbackInfo> feedbackInfo = BetaJsonParser.parseFeedbackList(resultObj.optString("feedbacks"));
                    // total is parsed only when present. A missing total keeps the previous count,
                    // and a non-numeric one sets it to 0, which ends paging.
                    if (!StringUtil.isEmpty(resultObj.optString("total"))) {
                        try {
                            totalCount = Integer.parseInt(resultObj.optString("total"));
                        } catch (NumberFormatException e) {
                            totalCount = 0;
                            Logger2.error("NumberFormatException: " + e.getMessage());
                        }
                    }
                    // A page with no entries leaves the shown list untouched but still updates the
                    // footer below.
                    if (feedbackInfo.size() > 0) {
                        feedbackList.addAll(feedbackInfo);
                        activity.showFeedbackList(feedbackList);
                    }

                    if (hasMorePages()) {
                        activity.showLoadingFooter();
                    } else {
                        activity.removeLoadingFooter();
                    }
                } else {
                    Logger2.warn("get feedaback Detail info Error");
                    rollBackPage(page);
                    activity.showError("");
                }
            } catch (JSONException e) {
                Logger2.error("get feedaback Detail info JSONException " + e);
                rollBackPage(page);
                activity.showError("");
            }
        } else {
            rollBackPage(page);
        }
    }

    private void rollBackPage(int failedPage) {
        // Same rule as in the award list. Example: page 4 fails while pageNo is 4, so pageNo
        // becomes 3 and the next loadNextPage retries page 4.
        if (failedPage > 1 && this.pageNo == failedPage) {
            this.pageNo = failedPage - 1;
        }
    }

    public void loadFirstPage() {
        loadPage(1);
    }

    public void loadNextPage() {
        // Example: pageNo 1, totalCount 15, nothing loading, so the field becomes 2 and page 2 is
        // requested.
        if (hasMorePages() && !loading) {
            pageNo++;
            loadPage(pageNo);
        }
    }

    private boolean hasMorePages() {
        // Example: total 15 gives 1 × 10 = 10 < 15, so more remain; on page 2, 20 < 15 is false.
        return pageNo * 10 < totalCount;
    }

    public void markMessagesRead() {
        // The non-empty message URIs are joined with ':'. Example: URIs u1, "", u2 give "u1:u2:",
        // which is trimmed to "u1:u2". The request goes out only if at least one URI was
        // non-empty, and its result is only logged.
        if (messageList != null && messageList.size() > 0) {
            StringBuffer messageUris = new StringBuffer();
            for (int i = 0; i < messageList.size(); i++) {
                if (!StringUtil.isEmpty(messageList.get(i).getUri())) {
                    messageUris.append(messageList.get(i).getUri());
                    messageUris.append(":");
                }
            }
            if (messageUris.length() > 0) {
                // drop the trailing separator
                String uri = messageUris.substring(0, messageUris.length() - 1);
                MessageNotifier.getInstance().markMessagesRead(uri, "read", new MessageNotifier.MessageCallback() {
                    @Override
                    public void onSuccess() {
                        Logger2.info("read the message success ");
                    }

                    @Override
                    public void onFailure() {
                        Logger2.info("read the message failed ");
                    }
                });
            }
        }
    }

    /**
     * Device info is uploaded first. replyPosition is read only when that succeeds, so
     * setReplyPosition must come first. On failure nothing is sent and the activity is told.
     */
    public void submitReply(final String content) {
        final UserAccountManager account = UserAccountManager.getInstance();
        account.uploadDeviceInfo(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                String feedbackUri = getFeedbackUriAt(replyPosition);
                sendReply(feedbackUri, content);
            }

            @Override
            public void onFailure(AccountException e) {
                Logger2.error("upload device info failed " + e);
                activity.onSendFailed();
            }
        });
    }

    public void sendReply(String feedbackUri, String context) {
        // feedbackUri and the fixed "reply" value go in the first map. The device, user and reply
        // text go in the second map, with the reply text under the key "context".
        LinkedHashMap<String, String> parms = new LinkedHashMap<>();
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any successful HTTP response adds the reply to the list; the response body is
                // not inspected.
                activity.addReplyToList();
            }
        };

        Response.ErrorListener failListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                activity.onSendFailed();
            }
        };

        parms.put("feedbackUri", feedbackUri);
        parms.put("reply", "reply");

        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("deviceId", DeviceUuid.getDeviceUuid(activity).toString());
        SharedPreferences settings = activity.getSharedPreferences("deviceHashCode",
            Context.MODE_PRIVATE);
        // The hash code comes from the "deviceHashCode" preferences, and 0 is sent when none is
        // stored.
        deviceInfo.put("hashcode", settings.getInt("deviceHashCode", 0) + "");
        deviceInfo.put("userId", userSession.getUserId());
        deviceInfo.put("context", context);

        ApiClient.request(ApiUrls.REPLY_FEEDBACK, parms, deviceInfo, successListener, failListener);
    }

    public String getFeedbackUriAt(int position) {
        // The position must lie within the loaded entries; otherwise List.get throws
        // IndexOutOfBoundsException.
        FeedbackInfo feedbackInfo = feedbackList.get(position);
        return feedbackInfo.getFeedbackUri();
    }

    public void setTaskInfo(FeedbackTaskInfo taskInfo) {
        // A null task shows an error and keeps any values from an earlier call. The title is set
        // only when both the status and the name are known, possibly from that earlier call.
        if (taskInfo != null) {
            taskUri = taskInfo.getTaskUri();
            taskName = taskInfo.getTaskName();
            taskStatus = taskInfo.getTaskStatus();
            messageList = taskInfo.getNewMessageList();
        } else {
            activity.showError("");
        }

        if (taskStatus != null && taskName != null) {
            activity.setTitleText(taskName);
        }
    }

    public void saveReplyDraft(int position, String content) {
        // A single draft is kept. It is created on first save, and each later save overwrites its
        // position and text.
        if (replyDraft == null) {
            replyDraft = new ReplyDraftInfo();
        }
        replyDraft.setPosition(position);
        replyDraft.setReplyContent(content);
    }

    public ReplyDraftInfo getReplyDraft() {
        return replyDraft;
    }

    public int getReplyPosition() {
        return replyPosition;
    }

    public void setReplyPosition(int replyPosition) {
        this.replyPosition = replyPosition;
    }
}
