/*
 * Shows one of three legal documents in an embedded WebView, chosen by the integer "type" extra: 0
 * for the terms page, 1 for the privacy statement, 2 for an open-source notice whose address comes
 * from a string resource. onCreate binds views first, then reads the arguments, and only then
 * builds the address, because the terms and privacy URLs are formatted from the code and language
 * fields that loadArguments fills. Link taps reload inside the same WebView, except two fixed
 * privacy-statement addresses, which are handed to another app through ACTION_VIEW. The activity's
 * pause, resume and destroy callbacks are forwarded to the WebView, and the back key walks its
 * history before leaving the screen.
 */
package com.huawei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.account.UserAccountManager;
import com.huawei.application.BetaTestApplication;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.util.LocaleUtil;

/**
 * 协议页面
 */
public class BetaAgreeActivity extends BetaBaseActivity implements View.OnClickListener {
    /**
     * Created in bindViews and set to null in onDestroy; onPause and onResume check for null
     * before using it.
     */
    private WebView webView;
    private ImageView backIcon;
    /**
     * Stays 0 (the terms page) when there is no intent, and becomes -1 when the intent lacks the
     * "type" extra.
     */
    private int pageType;
    private String code;
    /**
     * Locale language and country joined by a hyphen, e.g. "en" and "US" give "en-US".
     */
    private String language;
    private TextView titleView;

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beta_agreement);
        bindViews();
        loadArguments();
        // Any other value, such as -1 from a missing extra, matches no branch, so the title is
        // left as it is and nothing is loaded.
        if (pageType == 0) {
            titleView.setText(getResources().getString(R.string.user_protocol));
            // The two %s placeholders are filled in order with code and language, e.g. code=CN and
            // language=zh-CN.
            webView.loadUrl(String.format("https://privacy.consumer.vendor.example/legal/smarttest/terms.htm?code=%s&language=%s", code, language));
        } else if (pageType == 1) {
            titleView.setText(getResources().getString(R.string.beta_privacy_policy));
            webView.loadUrl(String.format("https://privacy.consumer.vendor.example/legal/smarttest/privacy-statement.htm?code=%s&language=%s", code, language));
        } else if (pageType == 2) {
            titleView.setText(getResources().getString(R.string.beta_opensource));
            // Unlike the two branches above, this address gets no locale parameters.
            webView.loadUrl(getResources().getString(R.string.huawei_opensource_url_file));
        }
    }

    // 绑定本页面控件
    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.common_head_left_img);
        backIcon.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.common_head_title_tv);
        webView = (WebView) findViewById(R.id.webviewid);

        // Settings are applied before the clients are attached and before onCreate starts any
        // load.
        configureWebView();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching is by exact string, so any difference in the query string means the
                // link loads in place.
                if (!url.equals("https://consumer.vendor.example/minisite/legal/privacy/statement.htm?country=CN&language=zh_Hans_CN")
                        && !url.equals("https://consumer.vendor.example/minisite/legal/privacy/statement.htm?country=CN&language=en_US")) {
                    webView.loadUrl(url);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }
                // Returning true in both branches tells the WebView the app has handled the URL
                // itself.
                return true;
            }
            // These overrides, and the chrome client's below, only call super, so behaviour is the
            // same as the default clients.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Wide viewport plus overview mode fits the page width to the screen; pinch zoom works while
     * the on-screen zoom buttons stay hidden.
     */
    private void configureWebView() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setAllowFileAccess(false);
        ws.setAllowContentAccess(false);
        ws.setSavePassword(false);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setGeolocationEnabled(false);
        ws.setDisplayZoomControls(false);
        ws.setLoadsImagesAutomatically(true);
        // A cached copy is used even if it has expired, and the network is used only when nothing
        // is cached.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    // 取上个页面传来的参数
    private void loadArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getIntExtra("type", -1);
        }
        // 当前语言
        String lan = LocaleUtil.getLanguage(BetaTestApplication.getInstance());
        String country = LocaleUtil.getCountry(BetaTestApplication.getInstance());
        // The account's national code is preferred; TextUtils.isEmpty treats null and "" alike, so
        // either falls back to the locale country.
        code = !TextUtils.isEmpty(UserAccountManager.getInstance().getNationalCode())
                ? UserAccountManager.getInstance().getNationalCode() : country;
        language = lan + "-" + country;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_head_left_img) {
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // removeAllViews on the parent detaches every child of that layout, not only the WebView;
        // the field is then nulled so the null checks in onPause and onResume skip it.
        webView.removeAllViews();
        webView.destroy();
        ((ViewGroup) webView.getParent()).removeAllViews();
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages opened inside the WebView; only when it has no history
        // does the activity's default key handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
