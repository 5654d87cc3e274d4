/*
 * Splash screen shown at launch. It goes full screen, applies the device language, shows the
 * version text and a language-specific background, and requests the storage permissions, plus
 * location unless the build is overseas. If there is no network, it shows a dialog that either
 * opens system settings or exits, and the network is checked again on return. The main tab screen
 * starts after a one-second delay, either straight from onCreate, after the permission answer or
 * after settings returns, and this screen then finishes.
 */
package com.huawei.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.betasdk.util.PermissionConstants;
import com.huawei.deveco.crowdtest.R;
import com.huawei.login.EnvironmentConfig;
import com.huawei.util.FullScreenHelper;
import com.huawei.util.NetworkUtils;
import com.huawei.util.StringUtil;
import com.huawei.view.CommonDialog;

import java.util.Locale;

public class WelcomeBetaActivity extends AppCompatActivity {

    @BindView(R.id.welcome_lay)
    RelativeLayout welcomeLay;
    @BindView(R.id.welcome_version_text)
    TextView textViewVersionDescreption;

    /**
     * Request code for the settings screen, matched in onActivityResult. The permission request
     * uses 1005 instead.
     */
    private static int settingsRequestCode = 1;

    /**
     * Set only when onCreate finds no network. It stops onRequestPermissionsResult from starting
     * the main screen, leaving that to onActivityResult after settings.
     */
    private boolean waitingForNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenHelper.enableNotchFullscreen(this);

        View view = getLayoutInflater().inflate(R.layout.activity_welcome_beta, null);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(view);
        ButterKnife.bind(this);
        setAppLanguage();
        setVersionText();
        setWelcomeBackground();
        // The loop stops at the first missing permission and requests the whole array in one call,
        // leaving permission false. It ends true only if every entry is granted; an empty array
        // also leaves it false.
        boolean permission = false;
        String[] permissions = PermissionConstants.STORAGE_AND_LOCATION_PERMISSIONS;
        if (EnvironmentConfig.getInstance().isOverseas()) {
            permissions = PermissionConstants.STORAGE_PERMISSIONS;
        }

        for (int i = 0; i < permissions.length; i++) {
            permission = DeviceInfo.hasPermission(this, permissions[i]);
            if (!permission) {
                DeviceInfo.requestPermissions(this, permissions, 1005);
                break;
            }
        }

        // The network check comes first. With a network but a missing permission, nothing starts
        // here, and the start waits for onRequestPermissionsResult.
        if (!NetworkUtils.isNetworkAvailable()) {
            waitingForNetwork = true;
            showNetworkError();
        } else if (permission) {
            startMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setVersionText() {
        textViewVersionDescreption.setText(getResources().getString(R.string.version_description) + EnvironmentConfig.getInstance().getVersionName());
    }

    private void setWelcomeBackground() {
        // Only the "zh" language code gets the Chinese background; every other code gets the
        // default one.
        if (StringUtil.getLanguageCode().equals("zh")) {
            welcomeLay.setBackgroundResource(R.drawable.welcome_cn);
        } else {
            welcomeLay.setBackgroundResource(R.drawable.welcome);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void setAppLanguage() {
        // The device's default language is applied through StringUtil.setLocale before the texts
        // are set.
        String appLocale = Locale.getDefault().getLanguage();
        StringUtil.setLocale(this, appLocale);
    }

    // 弹出未联网或者未联网成功情况下的对话框
    public void showNetworkError() {
        // Neither a touch outside nor the back key closes the dialog, so the user must either open
        // settings or exit. Exit kills the whole process.
        CommonDialog dialog = new CommonDialog.Builder(this)
            .setTitle(getResources().getString(R.string.network_setting))
            .setMessage(getResources().getString(R.string.networkwrong))
            .setCancelText(getResources().getString(R.string.exit))
            .setConfirmText(getResources().getString(R.string.yes))
            .setStyle(1)
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .setListener(new CommonDialog.ButtonListener() {
                @Override
                public void onConfirm(CommonDialog dialog) {
                    dialog.dismiss();
                    openNetworkSettings();
                }

                @Override
                public void onCancel(CommonDialog dialog) {
                    dialog.dismiss();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }).create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a return from settings checks again; while still offline the dialog comes back each
        // time.
        if (requestCode == settingsRequestCode) {
            // 弹出未联网或者未联网成功情况下的对话框
            if (!NetworkUtils.isNetworkAvailable()) {
                showNetworkError();
            } else {
                startMainActivity();
            }
        }
    }

    // 网络连通的情况下页面跳转
    public void startMainActivity() {
        // The Handler is bound to the calling thread's looper and runs the start after 1000 ms.
        // finish() keeps this screen out of the back stack.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeBetaActivity.this, TabActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    // 打开网络设置界面
    public void openNetworkSettings() {
        Intent intent;
        // Builds newer than API 10 use the generic settings action; older ones open the settings
        // app by its explicit component.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivityForResult(intent, settingsRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first denied permission produces a toast. The main screen starts whatever the
        // grant results or request code, unless the start showed the network dialog; then
        // onActivityResult starts it.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(WelcomeBetaActivity.this, getString(R.string.fail_request_storage), Toast.LENGTH_LONG).show();
                } else if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(WelcomeBetaActivity.this, getString(R.string.fail_request_location), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }

        if (!waitingForNetwork) {
            startMainActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it cannot close the splash. Other keys return false without
        // reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
