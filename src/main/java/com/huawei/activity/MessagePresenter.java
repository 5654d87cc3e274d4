/*
 * Loads the signed-in user's messages fifteen per page into the public messages list and drives a
 * message screen. It also marks single messages read, deletes them, or clears them all. refresh
 * and loadMore do nothing when no one is logged in. refresh restarts at page 1, and loadMore moves
 * on one page only while the pages seen don't yet cover the server total and no page request is
 * pending. Mark-read and delete use one endpoint, told apart by the type field, and change the
 * local list only after an "ok" reply; clearing all runs refresh.
 */
package com.huawei.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.modle.MessageInfo;
import com.huawei.util.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePresenter {

    /**
     * The same list object is handed to the activity in showMessages; a page-1 reply clears it and
     * later pages append to it.
     */
    public final List<MessageInfo> messages = new ArrayList<>();

    private MessageActivity activity;
    /**
     * Page most recently requested; rollBackPage lowers it again when a later page fails.
     */
    private int pageNo = 1;
    /**
     * Server-reported message count, read with optInt, so a missing or non-numeric value becomes
     * 0.
     */
    private int total;
    /**
     * Set when a page request starts and cleared when its reply or error arrives; only loadMore
     * checks it.
     */
    private boolean loading;

    public MessagePresenter(MessageActivity activity) {
        this.activity = activity;
    }

    public void refresh() {
        final UserAccountManager session = UserAccountManager.getInstance();
        if (!session.isLoggedIn()) {
            return;
        }
        pageNo = 1;
        activity.hideStatusView();
        requestPage(pageNo, 15);
    }

    public void loadMore() {
        UserAccountManager session = UserAccountManager.getInstance();
        if (!session.isLoggedIn()) {
            return;
        }
        if (hasMore() && !loading) {
            pageNo++;
            requestPage(pageNo, 15);
        }
    }

    private boolean hasMore() {
        // Example: on page 2 with a total of 31, 30 < 31 gives true; with a total of 30 it gives
        // false. The check uses pages times fifteen, not the number of messages actually held.
        return pageNo * 15 < total;
    }

    private void rollBackPage(int failedPage) {
        // Only a later page that is still current is stepped back, so after a failed page 3 the
        // next loadMore requests page 3 again.
        if (failedPage > 1 && this.pageNo == failedPage) {
            this.pageNo = failedPage - 1;
        }
    }

    /**
     * The pageNo parameter shadows the field, so the listeners below act on the page this request
     * was made for.
     */
    private void requestPage(final int pageNo, final int pageSize) {
        loading = true;
        String userId = UserAccountManager.getInstance().getUserId();

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("userId", userId);
        map.put("platform", "android");
        map.put("messageType", "");
        map.put("pageSize", pageSize + "");
        map.put("pageNo", pageNo + "");

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.optString("status");
                    if (!TextUtils.isEmpty(status)) {
                        if (status.equals("ok")) {
                            // With the optInt default, a missing total makes hasMore false, which
                            // hides the load-more footer.
                            total = obj.optInt("total");
                            List<MessageInfo> infoList = BetaJsonParser.parseMessageList(obj.optString("messages"));
                            // A page-1 reply replaces the held messages; later pages are appended.
                            if (pageNo == 1) {
                                messages.clear();
                            }
                            messages.addAll(infoList);
                            if (messages.size() == 0) {
                                activity.showNoData();
                            } else {
                                activity.showMessages(messages);
                            }
                            if (hasMore()) {
                                activity.showLoadingMore();
                            } else {
                                activity.hideLoadingMore();
                            }
                        } else {
                            rollBackPage(pageNo);
                            activity.showErrorView();
                            Logger2.error("requestMessageList, onError: " + response);
                        }
                    } else {
                        // An empty status signs the user in again and requests the same page and
                        // size; loading is set once more by that repeat request.
                        UserAccountManager.getInstance().signInWithCallback(new UserAccountManager.LoginCallback() {
                            @Override
                            public void onComplete() {
                                requestPage(pageNo, pageSize);
                            }
                        }, true);
                    }
                } catch (JSONException e) {
                    rollBackPage(pageNo);
                    activity.showErrorView();
                    Logger2.error("requestMessageList, onError: " + e.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                rollBackPage(pageNo);
                activity.showErrorView();
                Logger2.error("requestMessageList, onError: " + error.getMessage());
            }
        };

        // The page parameters are passed as doPost's second argument with null as the third, while
        // the other calls in this class pass null second and the form third.
        ApiClient.doPost(ApiUrls.MESSAGE_LIST, map, null, listener, errorListener);
    }

    /**
     * Asks the server to mark one message read. Only an "ok" reply sets the local status to read
     * and shows the list again; a network error or unparseable reply shows the error view, and any
     * other status does nothing.
     */
    public void markRead(final MessageInfo message) {
        LinkedHashMap<String, String> post = new LinkedHashMap<>();
        post.put("userId", UserAccountManager.getInstance().getUserId());
        post.put("messageUris", message.getUri());
        post.put("type", "read");

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");

                    if (status.equals("ok")) {
                        message.setStatus("read");
                        activity.showMessages(messages);
                    }
                } catch (JSONException e) {
                    activity.showErrorView();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.showErrorView();
            }
        };
        ApiClient.doPost(ApiUrls.MESSAGE_READ, null, post, listener, errorListener);
    }

    /**
     * Uses the same endpoint as markRead with type "deleted"; on "ok" the message is removed from
     * the local list, matched by equals, and the list is shown again.
     */
    public void deleteMessage(final MessageInfo message) {
        LinkedHashMap<String, String> post = new LinkedHashMap<>();
        post.put("userId", UserAccountManager.getInstance().getUserId());
        post.put("messageUris", message.getUri());
        post.put("type", "deleted");

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");

                    if (status.equals("ok")) {
                        messages.remove(message);
                        activity.showMessages(messages);
                    }
                } catch (JSONException e) {
                    activity.showErrorView();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.showErrorView();
            }
        };

        ApiClient.doPost(ApiUrls.MESSAGE_READ, null, post, listener, errorListener);
    }

    /**
     * Clears all of the user's messages on the server; on "ok" refresh reloads page 1, and that
     * reply empties the local list before filling it.
     */
    public void clearMessages() {
        LinkedHashMap<String, String> post = new LinkedHashMap<>();
        post.put("userId", UserAccountManager.getInstance().getUserId());

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");

                    if (status.equals("ok")) {
                        refresh();
                    }
                } catch (JSONException e) {
                    activity.showErrorView();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.showErrorView();
            }
        };

        ApiClient.doPost(ApiUrls.MESSAGE_CLEAR, null, post, listener, errorListener);
    }
}
