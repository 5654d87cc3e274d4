/*
 * Sends the user's postal address to the server and reports the result back to the owning address
 * screen. Each request reads the name and detail text from the activity and posts form parameters
 * through ApiClient with Volley callbacks. When the response status is "true", the callback copies
 * the sent values into the cached UserInfo and then tells the activity the update succeeded. A
 * status other than "true", a body that will not parse, or a network error ends in an error call
 * on the activity.
 */
package com.huawei.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.json.ApiClient;
import com.huawei.modle.UserInfo;
import com.huawei.util.Logger2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressSaver {
    UserAddressActivity activity;
    /**
     * Read once when the saver is built, so a different object returned by getUserDetail later is
     * not seen here. When it is null, the server is still updated but nothing is cached locally.
     */
    public UserInfo userInfo = UserAccountManager.getInstance().getUserDetail();
    public UserAddressSaver(UserAddressActivity activity){
        this.activity = activity;
    }
    /**
     * Province, city and county come from the caller, while name and detail address are read from
     * the activity at call time. They are final so the response callback can write exactly the
     * values that were sent into UserInfo.
     */
    public void saveAddress(final String province, final String city, final String county) {
        // Stays empty, so the post carries no extra headers.
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        final String realName = activity.getInputName();
        final String address = activity.getDetailAddress();
        Map<String, String> param = new LinkedHashMap<>();
        // Shown before the request is built, and every outcome path below ends in
        // dismissSubmitProgress to hide it again.
        activity.showSubmitProgress();
        // userId comes from the activity, while userAccount and nationalCode below come from the
        // account manager singleton.
        param.put("userId", activity.getUserAccount());
        param.put("realName", realName);
        param.put("province", province);
        param.put("city", city);
        param.put("county", county);
        param.put("address", address);
        param.put("userAccount", UserAccountManager.getInstance().getUserAccount());
        param.put("nationalCode", UserAccountManager.getInstance().getNationalCode());

        ApiClient.doPost(ApiUrls.UPDATE_ADDRESS_URL, headers, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resultItem = new JSONObject(response);
                            String status = resultItem.optString("status");
                            // Only the exact string "true" counts as success. A missing status
                            // makes optString return "", which takes the error branch.
                            if(status.equals("true")){
                                // The cache update is skipped when no user detail was available at
                                // construction.
                                if(userInfo!=null){
                                    userInfo.setCity(city);
                                    userInfo.setCounty(county);
                                    userInfo.setAddress(address);
                                    userInfo.setProvince(province);
                                    userInfo.setRealName(realName);
                                }
                                // Progress is dismissed before onModifySuccess, so the indicator
                                // is gone whatever the activity does next.
                                activity.dismissSubmitProgress();
                                activity.onModifySuccess();
                            }else {
                                activity.dismissSubmitProgress();
                                activity.showSubmitError();
                            }

                        } catch (JSONException e) {
                            // A body that is not a JSON object is handled the same way as a
                            // rejected update.
                            activity.dismissSubmitProgress();
                            activity.showSubmitError();
                            Logger2.error(e.getMessage());
                        }
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport or HTTP failures go the same way as a rejected update, after
                        // the error is logged.
                        Logger2.logException(error);
                        activity.dismissSubmitProgress();
                        activity.showSubmitError();
                    }
        });
    }
    /**
     * Posts to the same endpoint with only the name, detail address and account keys, leaving
     * province, city and county out of the request. On success the cached copy gets empty region
     * fields. This method never shows or hides the submit progress indicator. A network failure
     * calls showNetworkError rather than showSubmitError.
     */
    public void clearAddress() {
        Map<String, String> param = new LinkedHashMap<>();
        final String realName = activity.getInputName();
        final String address = activity.getDetailAddress();
        param.put("userId", activity.getUserAccount());
        param.put("realName", realName);
        param.put("address", address);
        param.put("userAccount", UserAccountManager.getInstance().getUserAccount());
        param.put("nationalCode", UserAccountManager.getInstance().getNationalCode());

        Logger2.info("map =" +param.toString());
        ApiClient.doPost(ApiUrls.UPDATE_ADDRESS_URL, new LinkedHashMap<String, String>(), param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw response is logged before parsing, so bodies that fail to parse
                        // still appear in the log.
                        Logger2.info("onResponse =" +response);
                        try {
                            JSONObject resultItem = new JSONObject(response);
                            String status = resultItem.optString("status");
                            // Success needs the literal "true" status, just as in saveAddress.
                            if(status.equals("true")){
                                if(userInfo!=null){
                                    // The region fields are set to empty strings, not null, while
                                    // name and detail address keep the values that were sent.
                                    userInfo.setCity("");
                                    userInfo.setCounty("");
                                    userInfo.setRealName(realName);
                                    userInfo.setAddress(address);
                                    userInfo.setProvince("");
                                }
                                activity.onModifySuccess();
                            }else {
                                activity.showSubmitError();
                            }

                        } catch (JSONException e) {
                            activity.showSubmitError();
                            Logger2.error(e.getMessage());
                        }
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger2.logException(error);
                        activity.showNetworkError();
                    }
        });
    }

}
