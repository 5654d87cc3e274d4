/*
 * Sends the user's acceptance of two agreement types to the agreement endpoint and records success
 * in preferences. signProtocol gets its JSON payload from buildSignBody, adds it to the form
 * parameters, and queues a POST on the shared Volley queue. The call returns at once, and the
 * reply arrives later on the listener. A reply with errorCode 0 sets the hasUploadedAMS flag in
 * the betatestfile preferences. Parse failures and network errors are only logged.
 */
package com.huawei.account;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.AgreementKeys;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.json.FormRequest;
import com.huawei.json.RequestQueueProvider;
import com.huawei.util.Logger2;
import com.huawei.util.LocaleUtil;
import com.huawei.util.PrefsUtils;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignManager {
    /**
     * Both fields are captured once, when the holder class first creates the instance, so both
     * sources must be ready before the first getInstance call.
     */
    private UserAccountManager userManager = UserAccountManager.getInstance();

    private Context context = BetaTestApplication.getInstance();

    public static final SignManager getInstance() {
        return SingletonHolder.instance;
    }

    private SignManager() {

    }

    public void signProtocol() {
        RequestQueue queue = RequestQueueProvider.getQueue();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put(AgreementKeys.SERVICE_NAME, "as.user.sign");
        params.put(AgreementKeys.ACCESS_TOKEN, userManager.getAccessToken());
        // The token is read on every call rather than cached here, and the whole agreement list
        // travels as a single JSON string in the REQUEST form field.
        params.put(AgreementKeys.REQUEST, buildSignBody());
        FormRequest request = new FormRequest(Request.Method.POST, ApiUrls.AGREEMENT_URL, params,
            new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                    Logger2.info("signProtocol, response = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws JSONException when errorCode is absent or not numeric, so
                        // such replies fall to the catch and leave the flag unset; any nonzero
                        // code also leaves it unset.
                        int errorCode = jsonObject.getInt("errorCode");
                        if (errorCode == 0) {
                            PrefsUtils.putBoolean(context, "betatestfile", "hasUploadedAMS", true);
                        }
                    } catch (JSONException e) {
                        Logger2.error(e);
                    }
                }
            }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error("signProtocol, " + error);
            }
        });
        queue.add(request);
    }

    private String buildSignBody() {
        JSONArray jsonArray = new JSONArray();
        String country = userManager.getNationalCode();
        // Language and country are joined with an underscore, so if the helpers return "en" and
        // "GB" the value is "en_GB".
        String language = LocaleUtil.getLanguage(context) + "_" + LocaleUtil.getCountry(context);
        try {
            JSONObject signInfo = new JSONObject();
            signInfo.put(AgreementKeys.AGR_TYPE, 415);
            signInfo.put(AgreementKeys.COUNTRY, country);
            signInfo.put(AgreementKeys.LANGUAGE, language);
            signInfo.put(AgreementKeys.IS_AGREE, true);
            jsonArray.put(signInfo);

            // A fresh object is needed because the array holds a reference to the first one;
            // reusing it would overwrite the first entry.
            signInfo = new JSONObject();
            signInfo.put(AgreementKeys.AGR_TYPE, 10114);
            signInfo.put(AgreementKeys.COUNTRY, country);
            signInfo.put(AgreementKeys.LANGUAGE, language);
            signInfo.put(AgreementKeys.IS_AGREE, true);
            jsonArray.put(signInfo);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        // The result has the shape {SIGN_INFO: [entry for 415, entry for 10114]}. If a put above
        // fails, the array keeps the entries added so far and is still wrapped and sent.
        JSONObject json = new JSONObject();
        try {
            json.put(AgreementKeys.SIGN_INFO, jsonArray);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return json.toString();
    }

    private static final class SingletonHolder {
        private static final SignManager instance = new SignManager();
    }
}
