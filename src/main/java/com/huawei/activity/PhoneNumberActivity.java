package com.huawei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;

import java.util.Locale;

/**
 * Binds a phone number: the country code comes from RegionCodeSelectActivity, "get code" asks for
 * a verification code, and submit verifies it and binds the number (PhoneNumberPresenter).
 */
public class PhoneNumberActivity extends BetaBaseActivity {
    private static final int REQUEST_REGION_CODE = 1;
    private static final String CHINA_CODE = "+86";
    private static final long COUNTDOWN_MILLIS = 120 * 1000L;

    private PhoneNumberPresenter presenter;
    private TextView regionCodeView;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private Button verifyButton;
    private CountDownTimer countDownTimer;
    /**
     * In the "+86" form of region_code_data.json.
     */
    private String regionCode = CHINA_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        presenter = new PhoneNumberPresenter(this);
        ((TextView) findViewById(R.id.common_head_title_tv)).setText(getString(R.string.phome_num));
        regionCodeView = (TextView) findViewById(R.id.tv_region_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        verifyButton = (Button) findViewById(R.id.btn_get_verify_code);
        regionCodeView.setText(regionCode);
        bindListeners();
    }

    private void bindListeners() {
        findViewById(R.id.common_head_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_region_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PhoneNumberActivity.this, RegionCodeSelectActivity.class),
                    REQUEST_REGION_CODE);
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestCode(getPhoneNumber());
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.verifyCode(verifyCodeEdit.getText().toString().trim());
            }
        });
    }

    /**
     * PhoneNumberPresenter stores a number without "-" as "0086" + number, so a "+86" number is
     * sent bare and any other as "00" code "-" number, e.g. "+44" and "7911123456" give
     * "0044-7911123456". An empty number stays empty for the presenter's empty check.
     */
    private String getPhoneNumber() {
        String number = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(number) || CHINA_CODE.equals(regionCode)) {
            return number;
        }
        return regionCode.replace("+", "00") + "-" + number;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGION_CODE && resultCode == RESULT_OK && data != null) {
            regionCode = data.getStringExtra("code");
            regionCodeView.setText(data.getStringExtra("country") + " " + regionCode);
        }
    }

    public void showPhoneEmpty() {
        showToast(getString(R.string.phone_number_empyt));
    }

    public void showPhoneWrong() {
        showToast(getString(R.string.phone_number_wrong));
    }

    /**
     * Starts the wait before another code can be asked for; the button counts down the seconds.
     */
    public void resetVerifyButton() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        verifyButton.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verifyButton.setText(String.format(Locale.ROOT, getString(R.string.screens_verify_countdown),
                    millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                verifyButton.setEnabled(true);
                verifyButton.setText(getString(R.string.screens_get_verify_code));
            }
        }.start();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showGetVerifyCodeWrong() {
        showToast(getString(R.string.screens_get_verify_code_wrong));
    }

    public void showVerifyCodeWrong() {
        showToast(getString(R.string.screens_verify_code_wrong));
    }

    public void onModifySuccess() {
        showToast(getString(R.string.nifo_modify_success));
        setResult(RESULT_OK);
        finish();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showUploadFail() {
        showToast(getString(R.string.submit_error1));
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
