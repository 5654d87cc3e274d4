/*
 * Runs the phone-binding flow for a phone screen in three steps. requestCode checks the number and
 * asks the server to send a verification code, verifyCode posts the code the user typed, and on
 * success bindPhone binds the number to the account and updates the cached user details. The
 * number accepted by requestCode is kept in a field and is what verifyCode later binds, so
 * requestCode has to succeed first. Each step treats a status of the string "true" as success;
 * other replies show an error on the activity, using the reply's object text where given.
 */
package com.huawei.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.json.ApiClient;
import com.huawei.modle.UserInfo;
import com.huawei.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberPresenter {
    private static final String TAG = "g";
    PhoneNumberActivity activity;
    /**
     * Read once when the presenter is built; if it is null, binding still reports success but no
     * cached copy is updated.
     */
    UserInfo userInfo = UserAccountManager.getInstance().getUserDetail();
    /**
     * Set by requestCode only after the number passes validation; verifyCode binds this value, so
     * it is null if no valid number was entered first.
     */
    String phoneNumber;

    PhoneNumberPresenter(PhoneNumberActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the empty-number or wrong-format message on the activity and returns false; both
     * checks come from StringUtil.
     */
    private boolean isValidPhone(String phone) {
        if (StringUtil.isEmpty(phone)) {
            activity.showPhoneEmpty();
            return false;
        } else if (!StringUtil.isValidPhoneNumber(phone)) {
            activity.showPhoneWrong();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    public void requestCode(String phone) {
        if (!isValidPhone(phone)) {
            return;
        }
        // Kept before the request is sent, so the number is remembered even if the code request
        // then fails.
        this.phoneNumber = phone;
        activity.resetVerifyButton();
        LinkedHashMap<String, String> header = new LinkedHashMap<>();
        Map<String, String> paras = new HashMap<>();
        paras.put("userId", UserAccountManager.getInstance().getUserId());
        paras.put("phoneNumber", phone);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String result = json.optString("status");
                    // Success is only logged; on failure the reply's object text is shown when
                    // present, and otherwise the wrong-number message.
                    if (result.equals("true")) {
                        BetaLog.logVerbose(TAG, "request verification code success");
                    } else {
                        // Parses the reply again to read its object field as the error text.
                        String object = new JSONObject(response).optString("object");
                        if (!TextUtils.isEmpty(object)) {
                            activity.showMessage(object);
                        } else {
                            activity.showPhoneWrong();
                        }
                    }
                } catch (JSONException e) {
                    activity.showGetVerifyCodeWrong();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.showGetVerifyCodeWrong();
            }
        };
        ApiClient.doPost(ApiUrls.SEND_CODE, header, paras, listener, errorListener);
    }

    /**
     * 校验验证码
     *
     * @param verifyCode 验证码
     */
    public void verifyCode(String verifyCode) {
        LinkedHashMap<String, String> post = new LinkedHashMap<>();
        post.put("userId", UserAccountManager.getInstance().getUserId());
        post.put("verificationCode", verifyCode);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");
                    // On "true" the number kept by requestCode is bound; every other outcome shows
                    // the same wrong-code message.
                    if (status.equals("true")) {
                        bindPhone(phoneNumber);
                    } else {
                        activity.showVerifyCodeWrong();
                    }
                } catch (JSONException e) {
                    activity.showVerifyCodeWrong();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.showVerifyCodeWrong();
            }
        };
        ApiClient.doPost(ApiUrls.VERIFY_CODE, new LinkedHashMap<String, String>(), post, listener, errorListener);
    }

    /**
     * 绑定手机号
     *
     * @param phone 手机号
     */
    public void bindPhone(final String phone) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");
                    if (status.equals("true")) {
                        if (userInfo == null) {
                            // No user information has arrived yet, so there is no copy to update.
                        } else if (phone.contains("-")) {
                            userInfo.setPhoneNumber(phone);
                        } else {
                            userInfo.setPhoneNumber("0086" + phone);
                        }
                        activity.onModifySuccess();
                    } else {
                        // On a non-"true" status the reply's object text is toasted, and that text
                        // may be empty.
                        String msg = object.optString("object");
                        activity.showToast(msg);
                    }
                } catch (JSONException e) {
                    activity.showUploadFail();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.showUploadFail();
            }
        };

        Map<String, String> paras = new HashMap<>();
        paras.put("userId", UserAccountManager.getInstance().getUserId());
        paras.put("phoneNumber", phone);
        // The bind request also carries the account name and national code held by the account
        // manager.
        paras.put("userAccount", UserAccountManager.getInstance().getUserAccount());
        paras.put("nationalCode", UserAccountManager.getInstance().getNationalCode());
        ApiClient.doPost(ApiUrls.BIND_PHONE, new LinkedHashMap<String, String>(), paras, listener, errorListener);
    }
}
