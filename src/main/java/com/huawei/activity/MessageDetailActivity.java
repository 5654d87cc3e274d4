/*
 * Detail screen for one MessageInfo, received as a Serializable extra. The first http or https URL
 * in the text becomes a tap target that opens an ACTION_VIEW intent. A non-empty image path is
 * shown in a WebView under the server base address. For "task_enroll" messages an accept button
 * asks the presenter to confirm the task. The presenter reports success through showAcceptSuccess.
 * readIntentExtras must run before initViews, since binding reads messageInfo.
 */
package com.huawei.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.modle.MessageInfo;
import com.huawei.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageDetailActivity extends BetaBaseActivity {
    public final String TAG = MessageDetailActivity.class.getSimpleName();

    private MessageInfo messageInfo;

    MessageDetailPresenter presenter;

    private static Pattern URL_PATTERN = Pattern.compile("(http|https)://[\\w\\.\\-/:=;]+");

    @BindView(R.id.message_content_text)
    TextView contentTextView;

    @BindView(R.id.message_title_tv)
    TextView messageTitleTextView;

    @BindView(R.id.image_webview)
    WebView webview;

    @BindView(R.id.bottom_btn_group_3)
    LinearLayout bottomLayout;

    @BindView(R.id.accept_btn)
    Button acceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        ButterKnife.bind(this);
        presenter = new MessageDetailPresenter(this);
        readIntentExtras();
        initViews();
    }

    private void initViews() {
        initTitle();
        bindMessage();
    }

    public String extractUrl(String text) {
        Matcher matcher = URL_PATTERN.matcher(text);
        // Returns inside the first iteration, so only the first match is ever used.
        while (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    private void bindMessage() {
        if (messageInfo != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(messageInfo.getMessage());
            final String url = extractUrl(messageInfo.getMessage());
            // With no URL, url is "" and indexOf gives 0, so the span covers the empty range 0 to
            // 0.
            int index = ssb.toString().indexOf(url);
            ssb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        },
                index,
                index + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTextView.setText(ssb);
            // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            messageTitleTextView.setText((StringUtil.isEmpty(messageInfo.getTitle())) ? "" : messageInfo.getTitle());
            if (!StringUtil.isEmpty(messageInfo.getImgUrl())) {
                webview.setVisibility(View.VISIBLE);
                // getImgUrl holds a path that is appended to the HTTP base address.
                loadWebContent(ApiUrls.BASE_IP_HTTP + messageInfo.getImgUrl());
            } else {
                webview.setVisibility(View.GONE);
            }
            if (messageInfo.getType() != null && messageInfo.getType().equals("task_enroll")) {
                bottomLayout.setVisibility(View.VISIBLE);
                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.confirmTask(MessageDetailActivity.this, messageInfo);
                    }
                });
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initTitle() {
        TextView title = findViewById(R.id.common_head_title_tv);
        title.setText(getResources().getString(R.string.message_title_tv));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            messageInfo = (MessageInfo) intent.getSerializableExtra("messageInfo");
        }
    }

    private void loadWebContent(String path) {
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setGeolocationEnabled(false);
        webview.loadUrl(path);
    }

    public void showAcceptSuccess() {
        Toast.makeText(this, getResources().getString(R.string.accept_successed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, a main screen is opened. If the application holds no tab
        // activity, the welcome screen starts. Otherwise CLEAR_TOP with SINGLE_TOP brings the
        // existing tab activity forward and removes the activities above it.
        super.onBackPressed();
        if (BetaTestApplication.getInstance().getTabActivity() == null) {
            Intent mainIntent = new Intent(this, WelcomeBetaActivity.class);
            startActivity(mainIntent);
        } else {
            Intent mainIntent = new Intent(this, TabActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
        }
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        // Unlike the system back key, the header icon only finishes and opens no main screen.
        finish();
    }
}
