/*
 * About screen: shows the build date and version from EnvironmentConfig, hides rows depending on
 * the overseas flag, and sends each tapped row to another screen. Click handling is wired by
 * ButterKnife.bind through the generated binding class, so every @OnClick method here runs from a
 * listener set up there. The three site rows open WebViewActivity with a "url" extra naming the
 * site, while the terms, privacy and open-source rows open BetaAgreeActivity with type 0, 1 or 2.
 */
package com.huawei.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.login.EnvironmentConfig;

public class BetaIntroActivity extends BetaBaseActivity {

    private final String logTag = BetaIntroActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beta_intro);
        // Must follow setContentView so the views exist; rows later hidden with GONE are still in
        // the layout, so binding them still succeeds.
        ButterKnife.bind(this);
        bindVersionInfo();
    }

    // 绑定界面上版本信息
    @SuppressLint("SetTextI18n")
    private void bindVersionInfo() {
        // 当前版本
        TextView versionTextView = (TextView) findViewById(R.id.version);
        // 编译时间
        TextView textView = (TextView) findViewById(R.id.textView9);
        // The resource label and the value are joined with no separator added, so any spacing must
        // come from the string resource.
        textView.setText(getResources().getString(R.string.publish_time) + EnvironmentConfig.getInstance().getBuildDate());
        ((TextView) findViewById(R.id.common_head_title_tv))
                .setText(getResources().getString(R.string.about_betatest));
        versionTextView.setText(getResources().getString(R.string.version1) + EnvironmentConfig.getInstance().getVersionName());
        // The two checks are complementary: overseas builds hide the store row, the app-sharing
        // row and their dividers; other builds hide the open-source row and its divider instead.
        if (EnvironmentConfig.getInstance().isOverseas()) {
            findViewById(R.id.appstore_huawei_com).setVisibility(View.GONE);
            findViewById(R.id.divider_below_developer_uni).setVisibility(View.GONE);
            findViewById(R.id.divider_below_deveco).setVisibility(View.GONE);
            findViewById(R.id.deveco_app_rl).setVisibility(View.GONE);
        }
        if (!EnvironmentConfig.getInstance().isOverseas()) {
            RelativeLayout opensourceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_opensource);
            opensourceRelativeLayout.setVisibility(View.GONE);
            findViewById(R.id.divider_opensource).setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.developer_huawei_com)
    public void showHuaweiDeveloper() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The extra carries a short site name rather than an address.
        intent.putExtra("url", "league");
        startActivity(intent);
    }

    @OnClick(R.id.appstore_huawei_com)
    public void showHuaweiAppStore() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "appstore");
        startActivity(intent);
    }

    @OnClick(R.id.deveco_rl)
    public void showHuaweiDevEco() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "deveco");
        startActivity(intent);
    }

    @OnClick(R.id.deveco_app_rl)
    public void shareDevecoApp() {
        Intent intent = new Intent(this, ShareDevecoAppActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_opensource)
    public void showOpenSource() {
        Intent intent = new Intent(BetaIntroActivity.this, BetaAgreeActivity.class);
        // Type 2 selects the open-source branch of BetaAgreeActivity; the row is visible only in
        // overseas builds.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @OnClick(R.id.rl_service_notice)
    public void showServiceNotice() {
        Intent intent = new Intent(BetaIntroActivity.this, ServiceNoticeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.qq_club)
    public void showToastAndCopyNumberToClip() {
        TextView qqNumber = (TextView) findViewById(R.id.txt_qq_number);
        String qqNumberString = qqNumber.getText().toString();
        // The toast shows the number followed by the resource suffix, while the clipboard receives
        // the number alone under the label "text".
        Toast.makeText(this, new StringBuffer(qqNumberString).append(getResources()
                .getString(R.string.beta_qq_number_copy_toast)).toString(), Toast.LENGTH_SHORT).show();
        ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("text", qqNumberString);
        systemService.setPrimaryClip(data);
    }

    @OnClick(R.id.user_protocol)
    public void showProtocol() {
        Intent intent = new Intent(this, BetaAgreeActivity.class);
        // Type 0 selects the terms branch; the privacy handler below passes 1.
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    @OnClick(R.id.privacy_policy)
    public void showPrivacyPolicy() {
        Intent intent = new Intent(this, BetaAgreeActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }
}
