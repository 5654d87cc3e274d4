/*
 * Loads the user's score history from the score-detail endpoint, 15 records per page, and hands
 * the growing list to ScoreActivity. load() shows the full loading view only on its first call and
 * then calls requestScores(). loadNextPage() moves pageNo forward while more records remain, and
 * the loading flag stops requests from overlapping. A failed or non-ok response steps pageNo back,
 * so the same page is asked for again next time. An empty status triggers a sign-in, and the same
 * page is then re-requested.
 */
package com.huawei.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.modle.ScoreInfo;
import com.huawei.util.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreDetailLoader {

    private static final String TAG = "j";

    private UserAccountManager userManager;

    private String userId;

    /**
     * Each successful page is appended here and the list is never cleared, so the activity always
     * receives every record fetched so far.
     */
    private List<ScoreInfo> scoreList = new ArrayList<ScoreInfo>();

    private ScoreActivity activity;

    /**
     * Until the first response arrives this stays 0. A loadNextPage() call then finds 1 * 15 < 0
     * false and only hides the footer.
     */
    private int totalCount = 0;

    /**
     * This is a 1-based page index that is sent as "pageNo". loadNextPage() raises it and
     * rollBackPage() lowers it.
     */
    private int pageNo = 1;

    /**
     * True while a page request is outstanding, so loadNextPage does not issue another one.
     */
    private boolean loading = false;

    /**
     * This makes showLoading() happen once; later pages rely on the footer instead.
     */
    private boolean firstLoad = true;

    ScoreDetailLoader(ScoreActivity activity) {
        this.activity = activity;
        userManager = UserAccountManager.getInstance();
        userId = userManager.getUserId();
    }

    public void load() {
        if (firstLoad) {
            activity.showLoading();
            firstLoad = false;
        }
        requestScores();
    }

    private void requestScores() {
        loading = true;
        // The userId is read again for each request, so a retry after sign-in uses the account
        // that just signed in.
        userId = userManager.getUserId();
        String urlPath = ApiUrls.SCORE_DETAIL_URL;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", userId);
        params.put("pageNo", pageNo + "");
        // The page size of 15 must match the 15 used in loadNextPage() and in the footer check
        // below; otherwise paging would skip or repeat records.
        params.put("pageSize", "15");
        ApiClient.doGet(urlPath, params, null, new Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                // The flag is cleared before parsing, so a later loadNextPage() can proceed even
                // if parsing throws.
                loading = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    if (!TextUtils.isEmpty(status)) {
                        if (status.equals("ok")) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            // A result without a "scores" value is treated as having no data and
                            // shows the empty state instead of the list.
                            if (result != null && !TextUtils.isEmpty(result.optString("scores"))) {
                                String currentLevelName = result.optString("currentLevelName");
                                int levelGap = result.optInt("levelGap");
                                totalCount = result.optInt("total");
                                List<ScoreInfo> newTasks = BetaJsonParser.parseScoreList(result);
                                if (newTasks != null) {
                                    scoreList.addAll(newTasks);
                                }
                                activity.showScoreInfo(currentLevelName, levelGap, scoreList);
                                // The footer is turned on only after the first page, and only when
                                // more than one page exists. For example, a total of 40 shows it
                                // and a total of 12 does not.
                                if (pageNo == 1 && 15 < totalCount) {
                                    activity.showLoadingFooter();
                                }
                            } else {
                                activity.showEmptyScore();
                            }
                        } else {
                            // The page index is stepped back before the error is shown, so the
                            // next loadNextPage() asks for the same page again.
                            rollBackPage();
                            activity.showLoadError();
                            Logger2.error("loadScoreDetailInfo, onError: " + response);
                        }
                    } else {
                        // An empty status means the session is gone: sign in again and retry
                        UserAccountManager.getInstance().signInWithCallback(new UserAccountManager.LoginCallback() {
                            @Override
                            public void onComplete() {
                                // This retries the same page; requestScores reads the userId again.
                                requestScores();
                            }
                        }, true);
                    }
                } catch (JSONException e) {
                    rollBackPage();
                    activity.showLoadError();
                    Logger2.error("loadScoreDetailInfo, onError: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                rollBackPage();
                activity.showLoadError();
                Logger2.error("loadScoreDetailInfo, onError: " + error.getMessage());
            }
        });
    }

    /**
     * This undoes the increment made in loadNextPage() and never goes below 1, so a failed first
     * page stays at page 1.
     */
    private void rollBackPage() {
        if (pageNo > 1) {
            pageNo -= 1;
        }
    }

    public void loadNextPage() {
        if (loading) {
            return;
        }
        // For example, with pageNo 2 and a total of 40, 30 < 40, so page 3 is requested. At page
        // 3, 45 < 40 is false, so the footer is hidden.
        if (pageNo * 15 < totalCount) {
            pageNo += 1;
            // pageNo is advanced first so the request asks for the new page, and stepped back if
            // that request fails. firstLoad is already false, so only the footer shows.
            load();
        } else {
            activity.hideLoadingFooter();
        }
    }
}
