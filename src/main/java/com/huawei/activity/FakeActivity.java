/*
 * Opens the launcher entry of another app whose package name arrives in the "packageNmae" extra,
 * then closes itself. If the package has no launch intent, it shows a toast instead. In every case
 * it posts a finish 200 ms later, so this screen only appears briefly.
 */
package com.huawei.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.huawei.deveco.crowdtest.R;

/**
 * 启动传入包名对应的应用，随后很快关闭自身
 */
public class FakeActivity extends Activity {

    /**
     * Kept so that the delayed Runnable can finish this instance.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            String packageNmae = bundle.getString("packageNmae");
            PackageManager manager = getPackageManager();
            if (null != packageNmae) {
                Intent it = manager.getLaunchIntentForPackage(packageNmae);
                if (it != null) {
                    // NEW_TASK starts the target app in its own task, and NO_ANIMATION hands over
                    // without a transition.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(it);
                } else {
                    Toast.makeText(
                            FakeActivity.this, FakeActivity.this.getResources().getString(R.string
                                    .no_app), Toast.LENGTH_LONG).show();
                }
            }
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 200);
    }

}
