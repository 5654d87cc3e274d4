package com.huawei.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.huawei.account.UserAccountManager;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.login.PrivacyPolicyManager;
import com.huawei.login.env.EnvSwitchManager;
import com.huawei.util.PrefsUtils;
import com.huawei.util.StringUtil;

/**
 * Entry screen. It shows the privacy notice until the user accepts it, then opens
 * WelcomeBetaActivity. Once accepted, a normal start goes straight on. TaskSquareFragment sets
 * isShowProtocolRuntime to show it again over the running app; then Continue only closes it.
 */
public class PrivacyNoticeActivity extends BetaBaseActivity {
    private static final String BETA_FILE = "betatestfile";
    private static final String KEY_SHOW_RUNTIME = "isShowProtocolRuntime";

    ImageView ivIcon;
    LinearLayout llContent;
    LinearLayout llContentAspiegel1;
    LinearLayout llContentAspiegel2;
    TextView tvPrivacyNoticeContent;
    TextView tvHereInfo;
    TextView tvUserAgreementInfo;
    LinearLayout llButtonGroup;
    TextView tvCancel;
    TextView tvContinue;

    private String protocolType;
    private boolean isShowRuntime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The runtime flag is read once and cleared, so a later cold start (after Cancel or a
        // killed process) takes the normal path. A recreated screen keeps the value it read.
        if (savedInstanceState != null) {
            isShowRuntime = savedInstanceState.getBoolean(KEY_SHOW_RUNTIME);
        } else {
            isShowRuntime = PrefsUtils.getBoolean(this, BETA_FILE, KEY_SHOW_RUNTIME, false);
            PrefsUtils.putBoolean(this, BETA_FILE, KEY_SHOW_RUNTIME, false);
        }
        if (PrivacyPolicyManager.getInstance().isPrivacyPolicyShowed(this) && !isShowRuntime) {
            startWelcomeActivity();
            return;
        }
        // TaskSquareFragment passes the type; the other starts (launcher, restart alarm, task
        // detail) take it from the account's national code, "" when there is none yet.
        protocolType = getIntent().getStringExtra("protocolType");
        if (TextUtils.isEmpty(protocolType)) {
            protocolType = EnvSwitchManager.getInstance().getProtocolType(
                UserAccountManager.getInstance().getNationalCode());
        }

        setContentView(R.layout.activity_privacy_notice);
        ButterKnife.bind(this);
        ivIcon.setImageResource(R.drawable.icon_betatest);
        showNoticeText();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptNotice();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SHOW_RUNTIME, isShowRuntime);
    }

    private void showNoticeText() {
        String agreement = getString(R.string.user_agreement);
        String privacy = getString(R.string.privacy_statement);
        setLinkedText(tvPrivacyNoticeContent, getString(R.string.screens_privacy_notice_content, agreement, privacy),
            new String[] {agreement, privacy}, new int[] {0, 1});
        // The data-controller blocks belong to the aspiegel protocol type only.
        if ("type_aspiegel".equals(protocolType)) {
            String here = getString(R.string.screens_privacy_notice_here);
            String openSource = getString(R.string.beta_opensource);
            setLinkedText(tvHereInfo, getString(R.string.screens_privacy_notice_here_info, here),
                new String[] {here}, new int[] {1});
            setLinkedText(tvUserAgreementInfo, getString(R.string.screens_privacy_notice_agreement_info,
                agreement, openSource), new String[] {agreement, openSource}, new int[] {0, 2});
            llContentAspiegel1.setVisibility(View.VISIBLE);
            llContentAspiegel2.setVisibility(View.VISIBLE);
        } else {
            llContentAspiegel1.setVisibility(View.GONE);
            llContentAspiegel2.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the first occurrence of each phrase a link to BetaAgreeActivity with the matching
     * type: 0 user agreement, 1 privacy statement, 2 open-source notice.
     */
    private void setLinkedText(TextView textView, String text, String[] phrases, int[] types) {
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < phrases.length; i++) {
            int start = text.indexOf(phrases[i]);
            if (start >= 0) {
                spannable.setSpan(new AgreementSpan(types[i]), start, start + phrases[i].length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Without LinkMovementMethod the ClickableSpans receive no clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
    }

    /**
     * Stores the acceptance. hasUploadedAMS=false makes the next sign-in send the signing
     * (UserAccountManager.handleAuthResult), and the stored protocolType is what
     * EnvSwitchManager.isProtocolTypeChanged compares against.
     */
    private void acceptNotice() {
        PrivacyPolicyManager.getInstance().setPrivacyPolicyShowed(this, true);
        PrefsUtils.putString(this, BETA_FILE, "protocolType", protocolType);
        PrefsUtils.putBoolean(this, BETA_FILE, "hasUploadedAMS", false);
        PrefsUtils.putString(this, BETA_FILE, "accept_time", StringUtil.getCurrentDate());
        if (isShowRuntime) {
            finish();
        } else {
            startWelcomeActivity();
        }
    }

    private void startWelcomeActivity() {
        startActivity(new Intent(this, WelcomeBetaActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: the notice is left only through Cancel or Continue.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class AgreementSpan extends ClickableSpan {
        private int linkType;

        AgreementSpan(int linkType) {
            this.linkType = linkType;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#0099EE"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(PrivacyNoticeActivity.this, BetaAgreeActivity.class);
            intent.putExtra("type", linkType);
            startActivity(intent);
        }
    }
}
