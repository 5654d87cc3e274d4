/*
 * Full-screen screen that shows an app image and a share button. Tapping share opens a chooser for
 * a plain-text send intent. Its text is the download_address string formatted with
 * ApiUrls.downloadUrl. The image is picked once in onCreate from EnvironmentConfig. Version type
 * test or formal is checked first, then the Europe, Singapore and Russia environments, with the
 * default app image as the fallback.
 */
package com.huawei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.login.EnvironmentConfig;
import com.huawei.util.FullScreenHelper;

import java.util.Locale;

public class TwoDimensionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenHelper.enableFullscreen(this);
        setContentView(R.layout.two_share);
        final ImageView imageView = findViewById(R.id.twoDimensionCode);
        findViewById(R.id.share_crowdtest_bnt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                String address = ApiUrls.downloadUrl;
                // Locale.ROOT keeps the formatting the same on every device locale. The
                // download_address resource is expected to hold a placeholder that receives the
                // address.
                intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.ROOT,
                        getResources().getString(R.string.download_address), address));
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources()
                        .getString(R.string.share_to)));
            }
        });
        // Version type is checked before region, so a test build shows app_test even when a
        // regional environment is also set.
        if ("test".equals(EnvironmentConfig.getInstance().getVersionType())) {
            imageView.setImageResource(R.drawable.app_test);
        } else if ("formal".equals(EnvironmentConfig.getInstance().getVersionType())) {
            imageView.setImageResource(R.drawable.app);
        } else if (EnvironmentConfig.getInstance().isEuropeEnv()) {
            // In the Europe environment the image depends on csAccountUrl. If it contains the
            // fixed host fragment the image is app_europe, otherwise app_dedian.
            if (ApiUrls.csAccountUrl.contains("portal-rnd.example")) {
                imageView.setImageResource(R.drawable.app_europe);
            } else {
                imageView.setImageResource(R.drawable.app_dedian);
            }
        } else if (EnvironmentConfig.getInstance().isSingaporeEnv()) {
            imageView.setImageResource(R.drawable.app_singapore);
        } else if (EnvironmentConfig.getInstance().isRussiaEnv()) {
            imageView.setImageResource(R.drawable.app_russia);
        } else {
            imageView.setImageResource(R.drawable.app);
        }
    }

}
