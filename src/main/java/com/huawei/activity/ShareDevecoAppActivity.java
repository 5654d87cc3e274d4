package com.huawei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.ShareUtil;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.login.EnvironmentConfig;
import com.huawei.modle.ShareItem;
import com.huawei.view.ShareDialog;

import java.util.List;
import java.util.Locale;

/**
 * Shares this app from the about screen (domestic only): the download QR image, and a share
 * button that sends the download address through the share dialog.
 */
public class ShareDevecoAppActivity extends BetaBaseActivity {
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_deveco_app);
        ((TextView) findViewById(R.id.common_head_title_tv)).setText(getString(R.string.screens_share_app));
        findViewById(R.id.common_head_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same images as TwoDimensionActivity's domestic branch.
        ImageView imageView = (ImageView) findViewById(R.id.iv_app_code);
        if ("test".equals(EnvironmentConfig.getInstance().getVersionType())) {
            imageView.setImageResource(R.drawable.app_test);
        } else {
            imageView.setImageResource(R.drawable.app);
        }
        findViewById(R.id.btn_share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    private void showShareDialog() {
        final List<ShareItem> shareItems = ShareUtil.getShareItems(this);
        final String shareText = String.format(Locale.ROOT, getString(R.string.download_address),
            ApiUrls.downloadUrl);
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, shareItems, new ShareDialog.ShareMoreListener() {
                @Override
                public void onMore() {
                    ShareUtil.shareText(ShareDevecoAppActivity.this, shareText, getTitle());
                }
            }, new ShareDialog.ItemClickListener() {
                @Override
                public void onItemSelected(int position) {
                    String packageName = shareItems.get(position).getPackagename();
                    List<String> activities = ShareUtil.getActivityNames(ShareDevecoAppActivity.this, packageName);
                    if (!activities.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        intent.setClassName(packageName, activities.get(0));
                        startActivity(intent);
                        shareDialog.dismiss();
                    } else {
                        Toast.makeText(ShareDevecoAppActivity.this, getString(R.string.click_to_share),
                            Toast.LENGTH_SHORT).show();
                    }
                }
            }, 1);
        }
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }
}
