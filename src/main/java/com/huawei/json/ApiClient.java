/*
 * Builds Volley requests through TokenRequest and adds them to the queue from
 * RequestQueueProvider. The static queue field is refreshed on every call. Both doGet and doPost
 * send nothing while EnvSwitchManager reports a pending environment switch. Each adds the isApp
 * and language query entries unless isUserInfoApi matches, sets the retry policy and enqueues the
 * request. doPost also turns urlParams values into path segments first.
 */
package com.huawei.json;

import android.net.Uri;
import android.net.Uri.Builder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.login.env.EnvSwitchManager;
import com.huawei.util.AppUtils;
import com.huawei.util.Logger2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Api请求工具类
 * 
 * 
 */
public class ApiClient {

    private static RequestQueue requestQueue;

    private static UserAccountManager userSession = UserAccountManager.getInstance();

    /**
     * Returns the enqueued request, or null when an environment switch is pending, so callers must
     * handle null.
     */
    public static TokenRequest doGet(String url, Map<String, String> urlParams,
            Map<String, String> headers, Listener<String> listener,
            ErrorListener errorListener) {
        if (EnvSwitchManager.getInstance().needEnvSwitch()) {
            Logger2.info("#env####doRequestGet needEnvSwitch");
            return null;
        }
        requestQueue = RequestQueueProvider.getQueue();
        if (urlParams == null) {
            urlParams = new LinkedHashMap<String, String>();
        }

        // When the caller passed a map, these entries are written into that same map. For a URL
        // such as .../getUserInfo nothing is added.
        if (!isUserInfoApi(url)) {
            urlParams.put("isApp", "true");
            urlParams.put("language", AppUtils.getLanguageCode());
        }

        Builder uriBuilder = Uri.parse(AppUtils.appendQuery(urlParams, url)).buildUpon();

        TokenRequest request = new TokenRequest(Method.GET, uriBuilder.toString(), headers,
                listener, errorListener);
        // 8 * 1000 is the initial timeout in milliseconds; each retry grows it by Volley's default
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(8 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
        return request;
    }

    public static void doPost(String url, LinkedHashMap<String, String> urlParams, Map<String, String> params,
            Listener<String> listener, ErrorListener errorListener) {

        if (EnvSwitchManager.getInstance().needEnvSwitch()) {
            Logger2.info("#env####doRequestPost needEnvSwitch");
            return;
        }
        requestQueue = RequestQueueProvider.getQueue();

        Builder builder = Uri.parse(url).buildUpon();
        if (urlParams == null) {
            urlParams = new LinkedHashMap<String, String>();
        }

        /**
         * 一上传反馈，一上传附件，都是一个接口，所以用url来判断是不是走上传附件的请求，区别路径。
         */
        if (!url.equals(ApiUrls.UPLOAD_ATTACHMENT_URL)) {
            // LinkedHashMap keeps insertion order, so values become path segments in the order
            // they were put: url .../list with {id=42, page=1} becomes .../list/42/1. Null values
            // are skipped, and appendPath encodes each value.
            Set<Entry<String, String>> set = urlParams.entrySet();
            Iterator<Entry<String, String>> it = set.iterator();
            Entry<String, String> entry = null;
            while (it.hasNext()) {
                entry = it.next();
                if (entry.getValue() != null) {
                    builder.appendPath(entry.getValue().toString());
                }
            }
        }

        // Checked against the URL after the path segments are appended, so a path value containing
        // one of the user-info names also suppresses isApp and language.
        if (!isUserInfoApi(builder.toString())) {
            urlParams.put("isApp", "true");
            urlParams.put("language", AppUtils.getLanguageCode());
        }

        // The same urlParams map is handed to appendQuery, including the entries already used as
        // path segments.
        Uri.Builder uriBuilder = Uri.parse(AppUtils.appendQuery(urlParams, builder.toString())).buildUpon();

        Logger2.debug("#doRequestPost, url=" + uriBuilder.toString() + ", body=" + params);

        TokenRequest request = new TokenRequest(Method.POST, uriBuilder.toString(), params, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(8 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Forwards to doPost unchanged. Unlike doGet, it returns nothing, so the request object is not
     * available to the caller.
     */
    public static void request(String url, LinkedHashMap<String, String> urlParams, Map<String, String> params,
            Listener<String> listener, ErrorListener errorListener) {
        doPost(url, urlParams, params, listener, errorListener);
    }

    // 用户接口，不需要传isApp参数
    private static boolean isUserInfoApi(String url) {
        // These are case-sensitive substring matches anywhere in the URL, query included, so
        // deluserinfo matches only in lower case.
        if (url.contains("updateUserInfo") || url.contains("getUserInfo")
                || url.contains("clearUserInfo") || url.contains("deluserinfo")
                || url.contains("sendPhoneNumberVerificationCode")
                || url.contains("checkPhoneNumberVerificationCode")
                || url.contains("uploadDeviceInfoAndLocation")) {
            return true;
        }
        return false;
    }
}
