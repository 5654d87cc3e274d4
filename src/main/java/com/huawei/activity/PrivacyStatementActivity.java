/*
 * Shows the privacy statement page in a WebView under a header with the privacy-policy title and a
 * back icon that closes the screen. The WebView is set up with JavaScript and zoom on and file and
 * content access off. A client decides where each navigation goes, and it is installed before the
 * first page is loaded.
 */
package com.huawei.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.application.BetaTestApplication;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.util.LocaleUtil;

public class PrivacyStatementActivity extends BetaBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_statement);
        ImageView backIv = (ImageView) findViewById(R.id.common_head_left_img);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.common_head_title_tv);
        title.setText(getResources().getString(R.string.beta_privacy_policy));
        WebView webView = (WebView) findViewById(R.id.webviewid);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode lays the page out at its declared width, then zooms out
        // so it fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // File and content-provider URLs cannot be loaded, form passwords are not stored, and
        // pages cannot request the device location.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setGeolocationEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The full privacy statement pages open in an external browser
                if (url.equals("https://consumer.vendor.example/minisite/legal/privacy/statement.htm?country=CN&language=zh_Hans_CN")
                    || url.equals("https://consumer.vendor.example/minisite/legal/privacy/statement.htm?country=CN&language=en_US")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    // Any other URL loads in this same WebView, so links on the page navigate in
                    // place.
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the navigation was handled here, so it never
                // loads the URL itself; both branches above depend on this.
                return true;
            }
        });
        // The code is fixed at "CN". The language is "zh-" followed by what LocaleUtil.getCountry
        // returns for the application.
        String url = String.format("https://privacy.consumer.vendor.example/legal/smarttest/privacy-statement.htm?code=%s&language=%s",
            "CN", "zh-" + LocaleUtil.getCountry(BetaTestApplication.getInstance()));
        webView.loadUrl(url);
    }
}
