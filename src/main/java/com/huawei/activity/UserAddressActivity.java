/*
 * Edits the user's name and address. onCreate binds views and creates a UserAddressSaver. It then
 * picks an overseas or domestic layout from EnvironmentConfig and prefills fields from the saver's
 * userInfo. In domestic mode, province, city and county come from ProvinceActivity through
 * onActivityResult with request code 100. Submit checks the detail text with SensitiveWordFilter
 * before calling saveAddress. The public getters and show or dismiss methods expose input and
 * feedback; onModifySuccess returns RESULT_OK and closes the screen.
 */
package com.huawei.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.account.UserAccountManager;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.login.EnvironmentConfig;
import com.huawei.filter.SensitiveWordFilter;
import com.huawei.util.ToastUtil;

public class UserAddressActivity extends BetaBaseActivity {
    @BindView(R.id.name_editText)
    EditText nameEditText;
    @BindView(R.id.address_info)
    TextView addressInfo;
    @BindView(R.id.specific_address_editText)
    EditText specificEditText;
    @BindView(R.id.province_layout)
    LinearLayout addressLayout;
    @BindView(R.id.hint_english)
    TextView hintTextView;
    @BindView(R.id.specific_address_layout)
    LinearLayout specificLayout;
    /**
     * Created in onCreate before fillExistingAddress, which reads presenter.userInfo.
     */
    UserAddressSaver presenter;

    /**
     * These three fields hold the region chosen in ProvinceActivity or loaded from userInfo. They
     * are what submit passes to saveAddress, not the text shown in addressInfo.
     */
    private String province;
    private String city;
    private String county;

    private ProgressDialog progressDialog;
    /**
     * progressDialog is set up only in domestic mode. submitDialog is recreated on every
     * showSubmitProgress call.
     */
    private ProgressDialog submitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address);
        ButterKnife.bind(this);
        presenter = new UserAddressSaver(this);
        // Caps the detail address at 90 characters as it is typed.
        specificEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(90)});
        if (EnvironmentConfig.getInstance().isOverseas()) {
            // overseas scenario
            setupOverseasLayout();
        } else {
            // domestic scenario
            setupDomesticLayout();
        }
        // Runs after either layout setup, so a saved address is shown in both modes.
        fillExistingAddress();
    }

    private void setupOverseasLayout() {
        TextView tittleTextView = findViewById(R.id.common_head_title_tv);
        tittleTextView.setText(getResources().getString(R.string.address_contact));
        hintTextView.setText(getResources().getString(R.string.detail_address_hint));
        hintTextView.setPadding(25, 10, 10, 0);
        // Overseas mode hides the province picker row, so province, city and county stay as loaded
        // from userInfo.
        addressLayout.setVisibility(View.GONE);
        addressInfo.setText("");
        specificEditText.setHint("");
        specificLayout.setPadding(35, 10, 10, 0);
        Button submitBtn = findViewById(R.id.submit_button);
        submitBtn.setPadding(40, 10, 10, 0);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In overseas mode the submit button calls presenter.clearAddress, not
                // saveAddress, and skips the sensitive-word check.
                presenter.clearAddress();
            }
        });

        Button clearBtn = findViewById(R.id.clear_button);
        clearBtn.setPadding(40, 10, 10, 0);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overseas clear button empties only the two text boxes and leaves the region
                // fields as they were.
                nameEditText.setText("");
                specificEditText.setText("");
            }
        });
    }

    private void setupDomesticLayout() {
        TextView titleTextView = findViewById(R.id.common_head_title_tv);
        titleTextView.setText(getResources().getString(R.string.address_contact));
        hintTextView.setVisibility(View.GONE);
        findViewById(R.id.province_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UserAddressActivity.this, ProvinceActivity.class);
                // Request code 100 must match the check in onActivityResult, or the chosen region
                // is ignored.
                startActivityForResult(i, 100);
            }

        });

        Button submitBtn = findViewById(R.id.submit_button);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String outputString = getDetailAddress();
                // Submission goes ahead when the detail text is empty or no sensitive word is
                // found in it. A match shows not_allow_string and returns without saving.
                boolean checkValue = TextUtils.isEmpty(outputString)
                        || TextUtils.isEmpty(SensitiveWordFilter.findSensitiveWord(outputString));
                if (!checkValue) {
                    ToastUtil.show(UserAddressActivity.this.getString(R.string.not_allow_string));
                    return;
                }

                // Only the region parts are passed. The name and detail text are left to be read
                // through getInputName and getDetailAddress.
                presenter.saveAddress(province, city, county);
            }
        });
        Button clearBtn = findViewById(R.id.clear_button);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEditText.setText("");
                addressInfo.setText("");
                specificEditText.setText("");
                // The region fields are reset along with the visible text, so a later submit does
                // not send the old region.
                province = "";
                city = "";
                county = "";
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void fillExistingAddress() {
        // Without userInfo every field keeps its empty layout state.
        if (null != presenter.userInfo) {
            province = presenter.userInfo.getProvince();
            city = presenter.userInfo.getCity();
            county = presenter.userInfo.getCounty();
            nameEditText.setText(presenter.userInfo.getRealName());
            addressInfo.setText(formatAddress());
            specificEditText.setText(presenter.userInfo.getAddress());
        }
    }

    private String formatAddress() {
        // With no province the label stays empty, even if city or county are set.
        if (TextUtils.isEmpty(province))
            return "";
        // Province A, city B and county C give "A-B-C".
        return province + '-' + city + '-' + county;
    }

    public String getInputName() {
        // Trimmed, so " abc " is returned as "abc".
        return nameEditText.getText().toString().trim();
    }

    public void showSubmitError() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.submit_error1), Toast.LENGTH_SHORT).show();
    }

    public void showNetworkError() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.checknetwork), Toast.LENGTH_SHORT).show();
    }

    public String getDetailAddress() {
        return specificEditText.getText().toString().trim();
    }

    public String getUserAccount() {
        return UserAccountManager.getInstance().getUserId();
    }

    public void onModifySuccess() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.nifo_modify_success), Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the caller the address changed before this screen finishes.
        setResult(RESULT_OK);
        finish();
    }

    public void showSubmitProgress() {
        submitDialog = new ProgressDialog(this);
        submitDialog.setMessage(getResources().getString(R.string.btn_submit_ing));
        submitDialog.show();
    }

    public void dismissSubmitProgress() {
        // Guards against a call before showSubmitProgress ever ran and against a dialog that is
        // already closed.
        if (null != submitDialog && submitDialog.isShowing())
            submitDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the province picker updates the region. A cancel keeps the
        // previous values.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // Reads the three names under the keys provincename, cityname and districtname and
            // refreshes the label through formatAddress.
            Bundle bundle = data.getExtras();
            province = bundle.getString("provincename");
            city = bundle.getString("cityname");
            county = bundle.getString("districtname");
            addressInfo.setText(formatAddress());
        }
    }

    @OnClick(R.id.adress_privacy_policy)
    public void showPrivacyPolicy() {
        Intent intent = new Intent(this, BetaAgreeActivity.class);
        // Type 1 is passed to BetaAgreeActivity, which is left to decide which agreement to show.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }
}
