/*
 * Accepts the task linked to a message by posting the user id, device id and task URI to that
 * task's detail URL. The activity is told only when the server answers with status "ok"; other
 * statuses, unparseable replies and network errors are only logged.
 */
package com.huawei.activity;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.DeviceUuid;
import com.huawei.json.ApiClient;
import com.huawei.modle.MessageInfo;
import com.huawei.util.Logger2;
import com.huawei.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailPresenter {
    MessageDetailActivity activity;

    public MessageDetailPresenter(MessageDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends nothing when no user id is present or the message has no task URI.
     */
    public void confirmTask(Context context, MessageInfo message) {
        String userId = UserAccountManager.getInstance().getUserId();

        if (StringUtil.isEmpty(userId) || message.getTaskUri() == null) return;

        // The task URI is placed into the URL template and is also sent again in the form body.
        String url = String.format(Locale.ROOT, ApiUrls.TASK_DETAIL, message.getTaskUri());

        LinkedHashMap<String, String> header = new LinkedHashMap<>();
        LinkedHashMap<String, String> post = new LinkedHashMap<>();

        post.put("userId", userId);
        post.put("deviceId", DeviceUuid.getDeviceUuid(context).toString());
        post.put("taskUri", message.getTaskUri());

        ApiClient.doPost(url, header, post, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");

                    // Any status other than "ok" leaves the screen unchanged.
                    if (status.equals("ok"))
                        activity.showAcceptSuccess();

                } catch (JSONException e) {
                    Logger2.error("JSONException " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error("VolleyError " + error.toString());
            }
        });
    }
}
