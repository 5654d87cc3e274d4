/*
 * Shows one of three fixed web pages chosen by the "url" extra, which holds a tag here, not an
 * address. onCreate binds the back icon, sets the title and loads the matching page, then applies
 * settings. It also installs a client that keeps link navigation in the view. The deveco page's
 * address depends on the EnvironmentConfig region. The hardware back key steps back through the
 * page history before leaving the screen.
 */
package com.huawei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.login.EnvironmentConfig;

public class WebViewActivity extends BetaBaseActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        ButterKnife.bind(this);
        webView = findViewById(R.id.webView);
        //set title and load webview content accordingly
        setTitleAndLoadUrl();
        //configure web view settings
        configureSettings();

        // The client loads each clicked URL itself and returns true, so links and redirects stay
        // inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Cached copies are used whenever present, even if expired, and the network only when none
        // exists.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.requestFocusFromTouch();
    }

    private void setTitleAndLoadUrl() {
        TextView title = findViewById(R.id.common_head_title_tv);
        String pageTag = getIntent().getStringExtra("url");
        // The extra is matched exactly: "league", "appstore" or "deveco". Any other tag hits
        // default and leaves the title and page unchanged.
        switch (pageTag) {
            case "league":
                title.setText(getResources().getString(R.string.beta_developer_uni));
                // The league page address comes from a string resource, while the other two are
                // literals in this method.
                webView.loadUrl(getResources().getString(R.string.beta_developer_url));
                break;
            case "appstore":
                title.setText(getResources().getString(R.string.huawei_appstore));
                webView.loadUrl("http://appstore.example");
                break;
            case "deveco":
                title.setText(getResources().getString(R.string.beta_deveco));
                // Europe is tested before Singapore and Russia. Any other environment gets the
                // default deveco portal.
                if (EnvironmentConfig.getInstance().isEuropeEnv()) {
                    webView.loadUrl("https://portal-rnd.example");
                } else if (EnvironmentConfig.getInstance().isSingaporeEnv()) {
                    webView.loadUrl("https://portal-sg.example");
                } else if (EnvironmentConfig.getInstance().isRussiaEnv()) {
                    webView.loadUrl("https://portal-ru.example");
                } else {
                    webView.loadUrl("https://portal.example/");
                }
                break;
            default:
                break;
        }
    }

    private void configureSettings() {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // DOM storage is enabled here, unlike the privacy-policy screen, so pages can use local
        // storage.
        webSettings.setDomStorageEnabled(true);
        // File and content URL access are turned off, so pages cannot read local files through
        // these schemes.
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
        // super.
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
