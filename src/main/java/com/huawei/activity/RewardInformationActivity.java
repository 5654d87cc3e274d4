/*
 * Shows and edits the user's reward details: phone number and postal address. The user record is
 * taken from UserAccountManager's cache and fetched from the server only when absent; both rows
 * are then filled from it. Tapping a row opens the phone or address screen for a result (request
 * codes 1 and 2). On RESULT_OK the matching row is redrawn from the same held record rather than
 * refetched. Clearing asks for confirmation, then posts an update with every reward field empty;
 * on success it blanks the local record and redraws both rows.
 */
package com.huawei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.account.UserAccountManager;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.exception.AccountException;
import com.huawei.json.ApiClient;
import com.huawei.modle.UserInfo;
import com.huawei.util.AppUtils;
import com.huawei.view.CommonDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User's Award Information Activity.
 */

public class RewardInformationActivity extends BetaBaseActivity {
    @BindView(R.id.setting_location)
    TextView setting_location;

    @BindView(R.id.setting_phone)
    TextView setting_phone;

    @BindView(R.id.clear_relay)
    LinearLayout clearLay;

    @BindView(R.id.phone_layout)
    LinearLayout phoneLayout;

    /**
     * Null until loaded, and set back to null in onDestroy. Both display methods return early
     * while it is null, so a late network callback does not touch views.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_information);
        ButterKnife.bind(this);
        userInfo = UserAccountManager.getInstance().getUserDetail();
        initData();
    }

    private void initData() {
        initTitle();
        if (userInfo == null) {
            // On a failed fetch the callback does nothing, so both rows keep their layout text.
            UserAccountManager.getInstance().requestUserInfo(new UserAccountManager.AccountCallback() {
                @Override
                public void onSuccess() {
                    userInfo = UserAccountManager.getInstance().getUserDetail();
                    showPhoneNumber();
                    showAddress();
                }

                @Override
                public void onFailure(AccountException exception) {
                }
            });
        } else {
            showPhoneNumber();
            showAddress();
        }
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.common_head_title_tv))
            .setText(getResources().getString(R.string.detail_information));
    }

    @OnClick(R.id.clear_relay)
    void clearTheAwordInfo() {
        showClearDialog();
    }

    @OnClick(R.id.location_layout)
    void showUserAddressActivity() {
        Intent intent = new Intent();
        intent.setClass(this, UserAddressActivity.class);
        startActivityForResult(intent, 2);
    }

    @OnClick(R.id.phone_layout)
    void showPhoneNumberActivity() {
        startActivityForResult(new Intent(this, PhoneNumberActivity.class), 1);
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }

    private void showPhoneNumber() {
        if (userInfo == null) {
            return;
        }
        String phoneNumber = userInfo.getPhoneNumber();
        // Empty or null shows the not-edited label, and a number containing "-" is shown as is.
        // Any other number has its first four characters dropped, so "ABCD5678" shows as "5678".
        if (TextUtils.isEmpty(phoneNumber)) {
            setting_phone.setText(getResources().getString(R.string.unedit));
        } else if (phoneNumber.contains("-")) {
            setting_phone.setText(phoneNumber);
        } else {
            setting_phone.setText(phoneNumber.substring(4));
        }
    }

    private void showAddress() {
        if (userInfo == null) {
            return;
        }
        // The row shows the composed address only when the street part is non-empty; province,
        // city and county alone still count as not edited.
        if (!AppUtils.isEmpty(userInfo.getAddress())) {
            setting_location.setText(buildAddress());
        } else {
            setting_location.setText(getResources().getString(R.string.unedit));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or results that are not OK, leave both rows untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showPhoneNumber();
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            showAddress();
        }
    }

    @Override
    public void onBackPressed() {
        // System back reports RESULT_CANCELED to the caller explicitly.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private String buildAddress() {
        UserInfo userInfo = this.userInfo;
        // The parts are joined with no separator: province "P", city "C", county "Q" and street
        // "S" give "PCQS".
        String address = userInfo.getProvince() + userInfo.getCity() + userInfo.getCounty()
            + userInfo.getAddress();
        return address;
    }

    @Override
    protected void onDestroy() {
        userInfo = null;
        super.onDestroy();
    }

    public void showClearDialog() {
        // Confirm dismisses the dialog first and then sends the clear request; cancel only
        // dismisses it.
        CommonDialog dialog = new CommonDialog.Builder(this)
            .setTitle(getResources().getString(R.string.hint))
            .setMessage(getString(R.string.confirm_clear_award))
            .setCancelText(getResources().getString(R.string.btn_cancel))
            .setConfirmText(getResources().getString(R.string.btn_confirm))
            .setStyle(1).setListener(new CommonDialog.ButtonListener() {
                @Override
                public void onCancel(CommonDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonDialog dialog) {
                    dialog.dismiss();
                    clearAwardInfo();
                }
            }).create();
        dialog.show();
    }

    public void clearAwardInfo() {
        // The identity fields (user id, account and national code) keep their current values,
        // while phone, real name and every address part are sent as empty strings.
        HashMap<String, String> paramValues = new HashMap<String, String>();
        paramValues.put("userId", UserAccountManager.getInstance().getUserId());
        paramValues.put("phoneNumber", "");
        paramValues.put("realName", "");
        paramValues.put("province", "");
        paramValues.put("city", "");
        paramValues.put("county", "");
        paramValues.put("address", "");
        paramValues.put("userAccount", UserAccountManager.getInstance().getUserAccount());
        paramValues.put("nationalCode", UserAccountManager.getInstance().getNationalCode());
        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
        ApiClient.doPost(ApiUrls.UPDATE_USER_INFO_URL, headers, paramValues, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // optString gives "" for a missing status, so only a literal "true" counts as
                    // success. Any other status, unparsable JSON, or a network error all end in
                    // the same toast.
                    if (status.equals("true")) {
                        // Only address and phone are blanked locally, because these are the two
                        // values the rows display.
                        if (userInfo != null) {
                            userInfo.setAddress("");
                            userInfo.setPhoneNumber("");
                        }
                        showPhoneNumber();
                        showAddress();
                    } else {
                        showErrorToast();
                    }
                } catch (JSONException e) {
                    showErrorToast();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorToast();
            }
        });
    }

    public void showErrorToast() {
        Toast.makeText(this, getString(R.string.error_try_agin), Toast.LENGTH_SHORT).show();
    }
}
