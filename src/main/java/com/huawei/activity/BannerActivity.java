/*
 * Shows the detail of a banner item passed in the intent, either as a web page in a
 * ProgressWebView or as an image loaded from a path, with an optional app icon and description
 * strip. onCreate binds the views, registers on the default EventBus, reads the extras and loads
 * the content. For a link, the status view stays in its loading state until a PageLoadEvent with
 * loaded set arrives; that event fills in the app strip and shows the content. The bus
 * registration is undone in finish and, if still present, in onDestroy.
 */
package com.huawei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.event.PageLoadEvent;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.modle.ViewpagerImgItem;
import com.huawei.util.AppUtils;
import com.huawei.view.CommonErroView;
import com.huawei.view.ProgressWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerActivity extends BetaBaseActivity {
    /**
     * Optional icon path and description for the app strip; the strip appears only if both are
     * non-empty.
     */
    private String appDesc;
    private String appIconPath;
    @BindView(R.id.award_app_des)
    TextView awardAppDesTextView;
    @BindView(R.id.award_app_icon)
    ImageView awardAppIconImageView;
    @BindView(R.id.ll_award_app_info)
    LinearLayout awardAppInfoLinearLayout;
    /**
     * Banner passed by the caller; when it is null, loadContent changes nothing.
     */
    private ViewpagerImgItem bannerItem;
    @BindView(R.id.common_error_view)
    CommonErroView commonErroView;
    @BindView(R.id.iv_detail)
    ImageView detailImageView;
    @BindView(R.id.banner_webview)
    ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        ButterKnife.bind(this);
        // Paired with unregister in finish() or onDestroy().
        EventBus.getDefault().register(this);
        // Extras are read before loadContent, which needs bannerItem.
        readIntent();
        initViews();
        loadContent();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            this.bannerItem = (ViewpagerImgItem) intent.getSerializableExtra("bannerItem");
            this.appIconPath = intent.getStringExtra("bannerAppIconPath");
            this.appDesc = intent.getStringExtra("bannerAppIconDes");
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.common_head_title_tv)).setText(getResources().getString(R.string.banner_detail));
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_view);
        this.commonErroView.setLayoutOfData(mainLayout);
    }

    // A description containing a link is shown in the web view, otherwise it is an image path.
    private void loadContent() {
        ViewpagerImgItem viewpagerImgItem = this.bannerItem;
        // Without a banner nothing is loaded and no status change is made.
        if (viewpagerImgItem != null) {
            String des = viewpagerImgItem.getDescription();
            if (!AppUtils.isEmpty(des)) {
                // The match is on a substring, so both http and https links take the web branch.
                if (des.contains("http")) {
                    // The loading state is cleared only by hideStatus, when loadAppIcon receives a
                    // loaded event.
                    showLoading();
                    this.webView.loadPage(des);
                } else {
                    this.detailImageView.setVisibility(View.VISIBLE);
                    this.webView.setVisibility(View.GONE);
                    // A path such as "img/a.png" becomes IMAGE_BASE_URL followed by "img/a.png";
                    // this branch does not wait for a page event.
                    ImageLoaderHelper.displayImage(ApiUrls.IMAGE_BASE_URL + des, this.detailImageView, ImageLoaderHelper.createDisplayOptions(0));
                }
            } else {
                // An empty description is shown as a request failure.
                showLoadFailed();
            }
        }
    }

    private void showLoading() {
        this.commonErroView.showLoading();
    }

    private void showLoadFailed() {
        this.commonErroView.showError(5, getResources().getString(R.string.request_fail));
    }

    private void hideStatus() {
        this.commonErroView.showContent();
    }

    @Override
    protected void onDestroy() {
        // finish() normally unregisters already, so the check avoids a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The web view is released before the superclass tears down the activity.
        this.webView.release();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Unregistering here stops page events from reaching the activity while it is finishing.
        EventBus.getDefault().unregister(this);
        super.finish();
    }

    @OnClick({2131230876})
    public void clickBackIcon() {
        finish();
    }

    /**
     * Delivered on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadAppIcon(PageLoadEvent event) {
        // Events with loaded false are ignored, which leaves the loading state in place.
        if (event.loaded) {
            // The strip is shown only when both the icon path and the description are non-empty;
            // otherwise it is hidden.
            if (!TextUtils.isEmpty(this.appIconPath) && !TextUtils.isEmpty(this.appDesc)) {
                this.awardAppInfoLinearLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(this.appIconPath)) {
                    ImageLoaderHelper.displayImage(this.appIconPath, this.awardAppIconImageView, ImageLoaderHelper.createDisplayOptions(10));
                } else {
                    this.awardAppIconImageView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(this.appDesc)) {
                    this.awardAppDesTextView.setText(this.appDesc);
                } else {
                    this.awardAppDesTextView.setVisibility(View.GONE);
                }
            } else {
                this.awardAppInfoLinearLayout.setVisibility(View.GONE);
            }
            // Runs whether or not the strip was shown, switching the status view to the content.
            hideStatus();
        }
    }
}
