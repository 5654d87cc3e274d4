/*
 * Loads the signed-in user's award list from the server ten entries per page and shows the
 * accumulated entries in the activity. refresh resets the counter to page 1. loadNextPage moves to
 * the next page only while pages remain and no request is in flight. requestAwardPage sends the
 * request; its listeners clear the loading flag, store the server total, append the parsed entries
 * and decide whether the loading-more footer shows. A failed page puts the counter back, and a
 * reply with no status signs the user in again and then refreshes.
 */
package com.huawei.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.modle.AwardInfo;
import com.huawei.util.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardListPresenter {
    private static final String TAG = "a";

    /**
     * Entries from every successful page are appended here, and this same list is handed to
     * showAwards each time.
     */
    private List<AwardInfo> awards = new ArrayList<>();

    /**
     * Set from the server's "total" on each ok reply. hasMorePages depends on it, so it stays 0
     * until the first page arrives.
     */
    private int totalCount = 0;
    private int pageNo = 1;
    /**
     * True from the moment a request is sent until either listener runs. It keeps loadNextPage
     * from starting a second page request; refresh does not check it.
     */
    private boolean loading;

    private AwardActivity activity;
    private UserAccountManager userSession;
    private String userId;

    /**
     * userId is read here and again on each refresh, so a request after a re-login sends the
     * current value.
     */
    AwardListPresenter(AwardActivity activity) {
        this.activity = activity;
        userSession = UserAccountManager.getInstance();
        userId = userSession.getUserId();
    }

    public void refresh() {
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            return;
        }
        // The page number is reset; awards is emptied when page 1 arrives.
        userId = userSession.getUserId();
        pageNo = 1;
        activity.showLoading();

        requestAwardPage();
    }

    public void loadNextPage() {
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            return;
        }
        // Example: pageNo 2, totalCount 25, nothing loading, so pageNo becomes 3 and page 3 is
        // requested.
        if (hasMorePages() && !loading) {
            pageNo++;
            requestAwardPage();
        }
    }

    private boolean hasMorePages() {
        // The page size of 10 matches the "pageSize" sent. Example: with total 25, page 2 gives 20
        // < 25, so more remain; page 3 gives 30 < 25, so none remain.
        return pageNo * 10 < totalCount;
    }

    private void rollBackPage(int failedPage) {
        // The counter is stepped back only if it still points at the failed page, so a refresh
        // that reset it meanwhile is not undone, and page 1 never drops to 0. Example: page 3
        // fails while pageNo is 3, so pageNo becomes 2 and the next loadNextPage asks for page 3
        // again.
        if (failedPage > 1 && this.pageNo == failedPage) {
            this.pageNo = failedPage - 1;
        }
    }

    private void requestAwardPage() {
        loading = true;
        // The page is captured now because pageNo may change before the reply comes back, and
        // rollBackPage must know which page this reply was for.
        final int requestedPage = pageNo;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "10");

        ApiClient.request(ApiUrls.AWARD_LIST, params, null,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loading = false;
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.optString("status");
                        // A missing or empty status is read as an expired login. The user is
                        // signed in again and the list reloads from page 1 once that completes.
                        if (!TextUtils.isEmpty(status)) {
                            if (status.equals("ok")) {
                                JSONObject result = json.optJSONObject("result");
                                totalCount = result.optInt("total");
                                if (pageNo == 1) {
                                    awards.clear();
                                }
                                // A total of 0 shows the empty view and parses nothing. Otherwise
                                // the "data" array of this page is appended to the earlier pages.
                                if (totalCount > 0) {
                                    List<AwardInfo> list = BetaJsonParser.parseAwardList(result.optString("data"));
                                    awards.addAll(list);
                                    activity.showAwards(awards);
                                } else {
                                    activity.showEmptyView();
                                }

                                if (hasMorePages()) {
                                    activity.showLoadingMore();
                                } else {
                                    activity.hideLoadingMore();
                                }
                            } else {
                                // Any status other than "ok" counts as a failed page, like a parse
                                // or network error.
                                rollBackPage(requestedPage);
                                activity.showError();
                                Logger2.error("loadAwardList, onError: " + response);
                            }
                        } else {
                            UserAccountManager.getInstance().signInWithCallback(new UserAccountManager.LoginCallback() {
                                @Override
                                public void onComplete() {
                                    refresh();
                                }
                            }, true);
                        }
                    } catch (JSONException e) {
                        rollBackPage(requestedPage);
                        activity.showError();
                        Logger2.error("loadAwardList, onError: " + e.getMessage());
                    }
                }
            },

            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading = false;
                    rollBackPage(requestedPage);
                    activity.showError();
                    Logger2.error("loadAwardList, onError: " + error.getMessage());
                }
            });
    }
}
