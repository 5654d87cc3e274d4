/*
 * Shows the service notice screen: the header title, the date the user accepted the terms, and two
 * text blocks in which the privacy statement and user agreement phrases become tappable links.
 * onCreate binds views and looks up the accept-time view before setupHeader runs, because
 * setupHeader sets the title, then shows the accept time, then builds the links. Tapping a link
 * opens BetaAgreeActivity with a type extra of 1 for the privacy statement or 0 for the user
 * agreement.
 */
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
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.application.BetaTestApplication;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.util.Logger2;
import com.huawei.util.PrefsUtils;
import com.huawei.util.StringUtil;

import java.util.Locale;

public class ServiceNoticeActivity extends BetaBaseActivity {

    private TextView acceptTimeTv;
    private TextView dataControllerTv;
    private TextView acceptedTipsTv;
    private String privacyStatement;
    private String userAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_notice);
        ButterKnife.bind(this);
        acceptTimeTv = findViewById(R.id.tv_accept_time);
        setupHeader();
    }

    private void setupHeader() {
        TextView textView = findViewById(R.id.common_head_title_tv);
        textView.setText(getResources().getString(R.string.beta_service_notice));
        showAcceptTime();
        setupAgreementLinks();
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }

    private void showAcceptTime() {
        String currentAccept = PrefsUtils.getString(BetaTestApplication.getInstance(), "betatestfile", "accept_time");
        // When no accept time is stored yet, today's date from StringUtil is written under the
        // same preferences file and key and read back. Later visits then show this first stored
        // date rather than a new date each time.
        if (TextUtils.isEmpty(currentAccept)) {
            Logger2.logInfo("old version not accept time");
            PrefsUtils.putString(BetaTestApplication.getInstance(), "betatestfile", "accept_time", StringUtil.getCurrentDate());
            currentAccept = PrefsUtils.getString(BetaTestApplication.getInstance(), "betatestfile", "accept_time");
        }
        // The stored date is placed into the accept_time string resource. Locale.ROOT keeps the
        // formatting independent of the device locale.
        String acceptTime = String.format(Locale.ROOT, getResources().getString(R.string.accept_time), currentAccept);
        acceptTimeTv.setText(acceptTime);
    }

    private void setupAgreementLinks() {
        privacyStatement = getString(R.string.privacy_statement);
        userAgreement = getString(R.string.user_agreement);
        dataControllerTv = findViewById(R.id.tv_data_controller);
        acceptedTipsTv = findViewById(R.id.tv_accepted_tips);
        String dataControllerStr = dataControllerTv.getText().toString();
        String acceptedTipsStr = acceptedTipsTv.getText().toString();
        // Each phrase is located by its first occurrence in the view's current layout text. A
        // phrase that is not found gives -1, and that view keeps its plain text. Example: a phrase
        // of length 14 starting at index 20 gets a span from 20 to 34.
        int privateStatementIndex = dataControllerStr.indexOf(privacyStatement);
        int userAgreementIndex = acceptedTipsStr.indexOf(userAgreement);
        int privateStatementIndexEnd = privateStatementIndex < 0 ? -1 : privateStatementIndex + privacyStatement.length();
        int userAgreementIndexEnd = userAgreementIndex < 0 ? -1 : userAgreementIndex + userAgreement.length();
        if (privateStatementIndex >= 0) {
            SpannableString privateSS = new SpannableString(dataControllerStr);
            AgreementSpan privateSpan = new AgreementSpan(1);
            privateSS.setSpan(privateSpan, privateStatementIndex, privateStatementIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets the ClickableSpan receive taps. It is only set on a view
            // that actually gets a span.
            dataControllerTv.setMovementMethod(LinkMovementMethod.getInstance());
            dataControllerTv.setText(privateSS);
        }
        if (userAgreementIndex >= 0) {
            SpannableString userSS = new SpannableString(acceptedTipsStr);
            AgreementSpan userSpan = new AgreementSpan(0);
            userSS.setSpan(userSpan, userAgreementIndex, userAgreementIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            acceptedTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
            acceptedTipsTv.setText(userSS);
        }
    }

    /**
     * Click span that draws its text as a blue link and opens the agreement screen. linkType picks
     * the document that is sent as the type extra.
     */
    class AgreementSpan extends ClickableSpan {

        private int linkType;

        public AgreementSpan(int linkType) {
            this.linkType = linkType;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link styling first, and the color is then overridden.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#0099EE"));
            ds.setUnderlineText(false); // 去除下划线
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ServiceNoticeActivity.this, BetaAgreeActivity.class);
            // Any linkType other than 0 is sent as 1, so BetaAgreeActivity only ever receives 0 or
            // 1.
            if (linkType == 0) {
                intent.putExtra("type", 0);
            } else {
                intent.putExtra("type", 1);
            }
            ServiceNoticeActivity.this.startActivity(intent);
        }
    }
}
