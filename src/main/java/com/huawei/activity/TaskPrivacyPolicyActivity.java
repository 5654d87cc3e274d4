/*
 * Shows a privacy-policy page in a WebView. onCreate binds the header back icon through
 * ButterKnife and sets the title. It then loads the "url" extra only when it is an http or https
 * address. Finally it installs a client that keeps link navigation inside the view and sets zoom,
 * cache and access settings. The hardware back key walks the page history before leaving the
 * screen.
 */
package com.huawei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;

public class TaskPrivacyPolicyActivity extends BetaBaseActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        ButterKnife.bind(this);
        webView = findViewById(R.id.webView);
        TextView title = findViewById(R.id.common_head_title_tv);
        title.setText(getResources().getString(R.string.app_privacy_policy));
        String stringExtra = getIntent().getStringExtra("url");
        // isNetworkUrl returns false for null, empty or non-http(s) strings, so a missing or local
        // extra leaves the view blank instead of loading it.
        if (URLUtil.isNetworkUrl(stringExtra)) {
            webView.loadUrl(stringExtra);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The client loads the clicked URL itself and returns true, so link taps and
                // redirects stay in this WebView rather than opening another app.
                view.loadUrl(url);
                return true;
            }
        });

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Cached copies are used whenever present, even if expired, and the network only when no
        // copy exists.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.requestFocusFromTouch();
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        //禁用密码保存
        webSettings.setSavePassword(false);
        //禁用定位
        webSettings.setGeolocationEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history A then B, the first back press returns to A. The second falls through to
        // super, which is left to handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }


}
