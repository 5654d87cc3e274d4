/*
 * Edits one profile field, chosen by the "setting" extra. The nickname takes free text, while the
 * IM number and the phone number take digits only. For a phone number it also shows a
 * verification-code row and prefills the device's own number when one is available. The button
 * listeners are given this activity and reach the network calls through the static and
 * package-level methods. Those calls post to the user-update, phone-update or code-verify
 * endpoints. Countdown state for resending codes lives in fields shared with CountdownThread and
 * CountdownHandler.
 */
package com.huawei.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.common.ApiConstants;
import com.huawei.deveco.crowdtest.R;
import com.huawei.net.HttpClient;
import com.huawei.storage.DatabaseNameUtil;
import com.huawei.util.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PersonalInfoSubmitActivity extends BaseActivity2 {
    /**
     * Static, so one value is shared by every instance and outlives any single activity.
     */
    static String pendingValue = "";
    EditText inputField = null;
    String fieldType;
    EditText verifyCodeField = null;
    Button verifyButton;
    private String userId;
    /**
     * Set at the end of initViews to the trimmed prefilled text, giving a baseline to compare
     * edits against.
     */
    String originalValue = "";
    String currentValue = "";
    /**
     * Starting state for the verification-code countdown: sending is allowed and 120 seconds
     * remain.
     */
    boolean codeSendable = true;
    int countdownSeconds = 120;
    final Handler countdownHandler = new CountdownHandler(this);

    /**
     * Static entry point to the private submitField for other classes in the package.
     */
    static void postField(PersonalInfoSubmitActivity activity, String paramName, String value) {
        activity.submitField(paramName, value);
    }

    /**
     * Posts userId plus one field under the given parameter name, so the same endpoint serves
     * nickname, IM and other edits. The first parameter map is left empty.
     */
    private void submitField(String paramName, String value) {
        Map bodyParams = new HashMap();
        bodyParams.put("userId", this.userId);
        bodyParams.put(paramName, value);
        HttpClient.post(ApiConstants.UPDATE_USER_INFO_URL, new LinkedHashMap(), bodyParams, new SubmitSuccessListener(this), new SubmitErrorListener(this));
    }

    static boolean validatePhoneNumber(PersonalInfoSubmitActivity activity, String phoneNumber) {
        return activity.checkPhoneNumber(phoneNumber);
    }

    /**
     * An empty number shows the "empty" toast and a malformed one shows the "wrong" toast; both
     * return false. Only numbers accepted by StringUtils.isPhoneNumber return true.
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        if (phoneNumber.equals("")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.phone_number_empyt), Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isPhoneNumber(phoneNumber)) {
            return true;
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.phone_number_wrong), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Sends userId and the number in the body map; the first map stays empty.
     */
    final void sendPhoneCode(String phoneNumber) {
        LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        SendCodeSuccessListener successListener = new SendCodeSuccessListener(this);
        SendCodeErrorListener errorListener = new SendCodeErrorListener(this);
        Map bodyParams = new HashMap();
        bodyParams.put("userId", this.userId);
        bodyParams.put("phoneNumber", phoneNumber);
        HttpClient.post(ApiConstants.UPDATE_PHONE_URL, queryParams, bodyParams, successListener, errorListener);
    }

    /**
     * Posts the entered code with userId. The verify listeners receive the activity to act on the
     * reply.
     */
    final void verifyCode(String code) {
        Map params = new LinkedHashMap();
        params.put("userId", this.userId);
        params.put("verificationCode", code);
        HttpClient.post(ApiConstants.VERIFY_CODE_URL, new LinkedHashMap(), params, new VerifyCodeSuccessListener(this), new VerifyCodeErrorListener(this));
    }

    private void setInputHint(String hint) {
        this.inputField.setHint(hint);
    }

    private void initViews() {
        this.userId = DatabaseNameUtil.getUserId(this);
        this.inputField = (EditText) findViewById(R.id.edit_submit);
        TextView title = (TextView) findViewById(R.id.common_head_title$tv);
        LinearLayout verifyCodeLayout = (LinearLayout) findViewById(R.id.verifycode_layout);
        this.verifyCodeField = (EditText) findViewById(R.id.verifycode_edittext);
        this.verifyButton = (Button) findViewById(R.id.verifycode_button);
        // The key is the same resource string PersonalInfoActivity uses when it puts this extra.
        this.fieldType = getIntent().getStringExtra(getResources().getString(R.string.setting));
        if (this.fieldType.equals(getResources().getString(R.string.nickname))) {
            title.setText(getResources().getString(R.string.edit_nickName));
            setInputHint(getResources().getString(R.string.edit_nickName_hint));
            this.inputField.setText(getIntent().getStringExtra("currentNickname"));
        } else {
            // Non-nickname fields take numeric input only.
            this.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (this.fieldType.equals(getResources().getString(R.string.im))) {
                title.setText(getResources().getString(R.string.im_number));
                setInputHint(getResources().getString(R.string.im_number_hint));
                this.inputField.setText(getIntent().getStringExtra(getResources().getString(R.string.im)));
            } else if (this.fieldType.equals("phoneNumber")) {
                verifyCodeLayout.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.phome_num));
                // A non-null device number wins: the hint is not set and the "phoneNumber" extra
                // is ignored.
                String phoneNumber = StringUtils.getLocalPhoneNumber();
                if (phoneNumber != null) {
                    int len = phoneNumber.length();
                    // Keeps the last 11 characters. A 14-character number gives begin 3, while an
                    // 8-character one gives -3, clamped to 0, so the whole number is kept.
                    int begin = len - 11;
                    String subPhoneNum = phoneNumber.substring(begin >= 0 ? begin : 0, len);
                    if (!StringUtils.isEmpty(subPhoneNum)) {
                        this.inputField.setText(subPhoneNum);
                    }
                } else {
                    setInputHint(getResources().getString(R.string.edit_phone_number));
                    this.inputField.setText(getIntent().getStringExtra("phoneNumber"));
                }
            }
        }
        // Read after every prefill branch, so it holds whatever text the field starts with.
        this.originalValue = this.inputField.getText().toString().trim();
        this.verifyButton.setOnClickListener(new VerifyButtonClickListener(this));
        ((Button) findViewById(R.id.submit_button)).setOnClickListener(new SubmitButtonClickListener(this));
    }

    final void startCountdown() {
        // Each call starts a new thread.
        new CountdownThread(this).start();
    }

    private ProgressDialog progressDialog;

    private void initProgressDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    final void dismissProgress(){
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // Views and userId are bound before the progress dialog is created.
        initViews();
        initProgressDialog();
    }
}
