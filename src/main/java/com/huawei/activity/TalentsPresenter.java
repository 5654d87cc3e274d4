/*
 * Fetches the talent list for the logged-in user and shows it on TalentsActivity. loadTalents()
 * does nothing when logged out; otherwise it shows loading and sends the userId. An "ok" reply
 * replaces the whole contents of the talents list. An empty status starts a sign-in that calls
 * loadTalents() again, while other statuses, unparsable replies and network errors show the
 * load-failed state.
 */
package com.huawei.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.modle.Talent;
import com.huawei.util.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalentsPresenter {

    /**
     * The same list instance is reused across loads. It is cleared and refilled, so the activity
     * is always given this one object.
     */
    private final List<Talent> talents = new ArrayList<>();

    TalentsActivity activity;

    public TalentsPresenter(TalentsActivity activity) {
        this.activity = activity;
    }

    public void loadTalents() {
        // When logged out, no loading indicator is shown and no request is sent.
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            return;
        }
        activity.showLoading();

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", UserAccountManager.getInstance().getUserId());

        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // An empty status leads to a sign-in and retry, while a non-empty status other
                    // than "ok" is a failure.
                    if (!TextUtils.isEmpty(status)) {
                        if (status.equals("ok")) {
                            JSONObject jsonResult = jsonObject.optJSONObject("result");
                            String taskStr = jsonResult.optString("data");
                            List<Talent> newTasks = BetaJsonParser.parseTalentList(taskStr);
                            // The list is cleared before adding, so an "ok" reply with no talents
                            // shows an empty list instead of earlier entries.
                            talents.clear();
                            if (newTasks.size() > 0) {
                                talents.addAll(newTasks);
                            }
                            activity.showTalents(talents);
                        } else {
                            activity.showLoadFailed();
                            Logger2.error("requestTalentList, onError: " + response);
                        }
                    } else {
                        // An empty status means the session is gone: sign in again and retry
                        UserAccountManager.getInstance().signInWithCallback(new UserAccountManager.LoginCallback() {
                            @Override
                            public void onComplete() {
                                // The retry runs loadTalents() from the top, so the login check
                                // and loading indicator happen again.
                                loadTalents();
                            }
                        }, true);
                    }

                } catch (JSONException e) {
                    activity.showLoadFailed();
                    Logger2.error("requestTalentList, onError: " + e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves the previous talents in the list untouched.
                activity.showLoadFailed();
                Logger2.error("requestTalentList, onError: " + error.getMessage());
            }
        };
        ApiClient.doGet(ApiUrls.TALENT_LIST_URL, params, null, listener, errorListener);
    }
}
