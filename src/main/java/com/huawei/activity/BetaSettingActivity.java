/*
 * Settings screen that binds a set of slide switches and clickable rows, and stores each switch's
 * state with PrefsUtils, under "personal_setting" for the float window, push and invite-first
 * flag, and under "betatestfile" for the picture setting. Invite syncing, user data clearing and
 * fetching, and download tracking go to a BetaSettingPresenter, which is given this activity. Its
 * public progress, toast and state methods let the screen be updated from outside. A hidden
 * environment switch appears after a rapid title-tap gesture, and the suppressEnvDialog flag
 * separates switch changes made by code from those made by the user, so only user changes open the
 * restart dialog. On leaving, the result intent reports whether the picture setting changed.
 */
package com.huawei.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.account.UserAccountManager;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.exception.AccountException;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.login.EnvironmentConfig;
import com.huawei.login.PushManager;
import com.huawei.util.AppUtils;
import com.huawei.util.FileUtils;
import com.huawei.util.HtmlUtils;
import com.huawei.util.Logger2;
import com.huawei.util.PackageUtils;
import com.huawei.util.PrefsUtils;
import com.huawei.util.ToastUtil;
import com.huawei.service.FloatWindowService;
import com.huawei.view.CommonDialog;
import com.huawei.view.SlideSwitch;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

/**
 * personal setting activity
 *
 */
public class BetaSettingActivity extends BetaBaseActivity {
    /**
     * Log tag used when the login check before opening the reward screen fails.
     */
    public static final String TAG = "BetaSettingActivity";

    @BindView(R.id.float_switch)
    SlideSwitch floatSwitch;

    @BindView(R.id.push_notification_switch)
    SlideSwitch pushNotificationSwitch;

    @BindView(R.id.common_head_title_tv)
    TextView headTitle;

    @BindView(R.id.nopic_slide)
    SlideSwitch noPicSwitch;

    @BindView(R.id.invite_switch)
    SlideSwitch inviteSwitchView;

    @BindView(R.id.setting_ll)
    LinearLayout settingLinearLayout;

    @BindView(R.id.setting_tv_title)
    TextView settingTextView;

    @BindView(R.id.setting_ll_env)
    LinearLayout envSwitchLinearLayout;

    @BindView(R.id.env_switch)
    SlideSwitch envSwitch;

    /**
     * Uptime in milliseconds of the previous title tap, compared with the current tap to detect
     * the quick-tap gesture.
     */
    private long lastClickTime;

    /**
     * Built lazily on the first cache clear and reused afterwards; updateClearProgress and
     * finishClearProgress do nothing while it is still null.
     */
    private ProgressDialog clearProgressDialog;

    /**
     * Latest picture setting chosen through noPicSwitch; finishWithResult compares it with
     * initialShowPicSetting.
     */
    private boolean showPicSetting;

    /**
     * Picture setting read from ImageLoaderHelper when the screen opens, kept to detect a change
     * on exit.
     */
    private boolean initialShowPicSetting;

    /**
     * Created in onCreate with this activity and used for invite syncing, user data requests and
     * download tracking.
     */
    private BetaSettingPresenter presenter;

    /**
     * Replaced by a new dialog on every personal data request; the update and dismiss methods act
     * on the latest one.
     */
    private ProgressDialog personalDataProgressDialog;

    /**
     * saves the show picture setting when the switch changes
     */
    private final SlideSwitch.OnSlideListener showPicListener = new SlideSwitch.OnSlideListener() {
        @Override
        public void onSwitchOn() {
            // Updates the field and the stored preference together, so the value finishWithResult
            // compares matches what is saved.
            showPicSetting = true;
            PrefsUtils.putBoolean(BetaSettingActivity.this, "betatestfile", "show_pic_setting", showPicSetting);
        }

        @Override
        public void onSwitchOff() {
            showPicSetting = false;
            PrefsUtils.putBoolean(BetaSettingActivity.this, "betatestfile", "show_pic_setting", showPicSetting);
        }
    };

    /**
     * Number of consecutive title taps, each within 600 ms of the one before; reset to 0 by any
     * slower tap.
     */
    private int envClickCount = 0;

    // skips the confirmation dialog for the next environment switch change, which is made by code
    private boolean suppressEnvDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beta_setting);

        presenter = new BetaSettingPresenter(this);
        // Binding must come before initViews, which uses the bound switches and layouts; the
        // presenter already exists because initInviteSwitch calls it.
        ButterKnife.bind(this);

        initViews();
        // Configures the shared FileDownloader on the application object with 15000 ms connect and
        // read timeouts.
        initDownloader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag on every resume. The next environment switch change made by the user
        // then asks for confirmation.
        suppressEnvDialog = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        envSwitchLinearLayout.setVisibility(View.GONE);
    }

    private void initViews()
    {
        // The clear-user-info row is shown only for overseas users, the push permission row only
        // on devices whose manufacturer is not "huawei" (case ignored), and the get-user-info row
        // only in the Europe environment.
        if (!EnvironmentConfig.getInstance().isOverseas()) {
            findViewById(R.id.ll_clear_userinfo).setVisibility(View.GONE);
            findViewById(R.id.clear_userinfo_line).setVisibility(View.GONE);
        }
        if (DeviceInfo.getManufacturer().equalsIgnoreCase("huawei")) {
            findViewById(R.id.push_notification_permission).setVisibility(View.GONE);
            findViewById(R.id.push_notification_permission_line).setVisibility(View.GONE);
        }
        if (!EnvironmentConfig.getInstance().isEuropeEnv()) {
            findViewById(R.id.ll_get_userinfo).setVisibility(View.GONE);
        }
        // Keeps the environment switch hidden until the title-tap gesture reveals it.
        envSwitchLinearLayout.setVisibility(View.GONE);
        headTitle.setText(getResources().getString(R.string.setting));

        noPicSwitch.setSlideListener(showPicListener);
        // Saved separately from showPicSetting so a change can be detected when the screen closes.
        initialShowPicSetting = ImageLoaderHelper.isShowPicSetting();
        noPicSwitch.setState(initialShowPicSetting);

        initFloatSwitch();
        initPushSwitch();
        initInviteSwitch();
        initListeners();
    }

    private void initDownloader() {
        FileDownloader.setupOnApplicationOnCreate(BetaTestApplication.getInstance())
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration().connectTimeout(15000)
                .readTimeout(15000))).commit();
    }

    private void initListeners() {
        // click the title 7 times quickly to show the environment switch,
        // only for non-overseas users with a Chinese locale
        settingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EnvironmentConfig.getInstance().isOverseas()) {
                    if (AppUtils.getLanguageCode().equals("zh")) {
                        long nowTime = SystemClock.uptimeMillis();
                        long delta = nowTime - lastClickTime;
                        lastClickTime = nowTime;
                        // The first tap finds a large delta and resets the count to 0; each later
                        // tap within 600 ms adds one. Eight quick taps therefore bring the count
                        // to 7 and reveal the switch. Further quick taps push it past 7 without
                        // revealing it again.
                        if (delta < 600) {
                            Logger2.log("click " + envClickCount + " times");
                            envClickCount++;
                            if (7 == envClickCount) {
                                envSwitchLinearLayout.setVisibility(View.VISIBLE);
                                // Set before setState, so an environment change made by syncing
                                // the switch to the current setting skips the dialog and clears
                                // the flag.
                                suppressEnvDialog = true;
                                envSwitch.setState(EnvironmentConfig.getInstance().isReleaseEnv());
                            }
                        } else {
                            envClickCount = 0;
                        }
                    }
                }
            }
        });

        envSwitch.setSlideListener(new SlideSwitch.OnSlideListener() {
            @Override
            public void onSwitchOn() {
                // The environment is written before the user confirms. On cancel the switch is
                // flipped back with the flag set, so this listener writes the previous value again
                // without a second dialog.
                EnvironmentConfig.getInstance().setReleaseEnv(true);
                if (!suppressEnvDialog) {
                    showEnvChangeDialog();
                } else {
                    suppressEnvDialog = false;
                }
            }

            @Override
            public void onSwitchOff() {
                EnvironmentConfig.getInstance().setReleaseEnv(false);
                if (!suppressEnvDialog) {
                    showEnvChangeDialog();
                } else {
                    suppressEnvDialog = false;
                }
            }
        });
    }

    private void showEnvChangeDialog() {
        new CommonDialog.Builder(this)
                .setTitle(this.getString(R.string.setting_env_tile))
                .setMessage(this.getResources().getString(R.string.setting_env_tile_hint))
                .setCancelText(this.getString(R.string.btn_cancel))
                .setConfirmText(this.getString(R.string.btn_confirm))
                .setStyle(1).setListener(new CommonDialog.ButtonListener() {
            @Override
            public void onCancel(CommonDialog dialog) {
                // Arms the flag so the state reversal on the next line restores the old
                // environment silently.
                suppressEnvDialog = true;
                envSwitch.setState(!envSwitch.isChecked());
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonDialog dialog) {
                dialog.dismiss();
                // Databases are cleared only when storage write permission is held, but the
                // restart is scheduled either way.
                if (DeviceInfo.hasPermission(BetaSettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Logger2.log("do file clear");
                    // Passes false here, whereas the cache-clear confirmation passes true.
                    presenter.trackDownloadProgress(false);
                    FileUtils.clearDatabases(BetaTestApplication.getInstance());
                }
                PackageUtils.scheduleRestart(BetaSettingActivity.this);
            }
        }).create().show();
    }

    private void initFloatSwitch() {
        floatSwitch.setSlideListener(new SlideSwitch.OnSlideListener() {
            @Override
            public void onSwitchOn() {
                PrefsUtils.putBoolean(BetaSettingActivity.this, "personal_setting", "floatwindow", true);

                Intent intent = new Intent(BetaSettingActivity.this, FloatWindowService.class);
                startService(intent);
            }

            @Override
            public void onSwitchOff() {
                PrefsUtils.putBoolean(BetaSettingActivity.this, "personal_setting", "floatwindow", false);

                Intent intent = new Intent(BetaSettingActivity.this, FloatWindowService.class);
                stopService(intent);
            }
        });


        // Defaults to true, so the float window setting counts as on until the user turns it off.
        Boolean floatEnabled = PrefsUtils.getBoolean(this, "personal_setting", "floatwindow", true);

        floatSwitch.setState(floatEnabled);
    }

    private void initPushSwitch()
    {
        pushNotificationSwitch.setSlideListener(new SlideSwitch.OnSlideListener() {
            @Override
            public void onSwitchOn() {
                PrefsUtils.putBoolean(BetaSettingActivity.this, "personal_setting", "pushNotification", true);
                PushManager.getInstance().enablePush();
            }

            @Override
            public void onSwitchOff() {
                PrefsUtils.putBoolean(BetaSettingActivity.this, "personal_setting", "pushNotification", false);
                PushManager.getInstance().disablePush();
            }
        });

        // Defaults to true. The push service is enabled or disabled on every screen open to match
        // the stored value, not only when the switch moves.
        Boolean pushEnabled = PrefsUtils.getBoolean(this, "personal_setting", "pushNotification", true);
        pushNotificationSwitch.setState(pushEnabled);
        if (pushEnabled) {
            PushManager.getInstance().enablePush();
        } else {
            PushManager.getInstance().disablePush();
        }
    }

    private void initInviteSwitch() {
        // On the first open the switch is shown on, true is synced and the flag is stored as
        // false. Every later open shows the presenter's value and then asks it to fetch the state.
        boolean inviteFirst = PrefsUtils.getBoolean(this, "personal_setting", "settingInviteFirst", true);
        if (inviteFirst) {
            setInviteState(inviteFirst);
            presenter.syncInviteSetting(true);
            PrefsUtils.putBoolean(this, "personal_setting", "settingInviteFirst", false);
        }
        else {
            setInviteState(presenter.isInviteEnabled());
            presenter.fetchInviteState();
        }

        // Attached after the initial setState above, so restoring the shown state cannot trigger a
        // sync through this listener.
        inviteSwitchView.setSlideListener(new SlideSwitch.OnSlideListener() {
            @Override
            public void onSwitchOn() {
                presenter.syncInviteSetting(true);
            }

            @Override
            public void onSwitchOff() {
                presenter.syncInviteSetting(false);
            }
        });
    }

    /**
     * Public so the presenter, which holds this activity, can update the switch.
     */
    public void setInviteState(boolean state) {
        inviteSwitchView.setState(state);
    }

    @OnClick(R.id.reward)
    void showRewardInformationActivity() {
        // Opens the reward screen only after the login check succeeds; on failure only a warning
        // is logged.
        UserAccountManager.getInstance().ensureLogin(new UserAccountManager.AccountCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                intent.setClass(BetaSettingActivity.this, RewardInformationActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(AccountException e) {
                BetaLog.logWarn(TAG,e.getMessage());
            }
        });

    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finishWithResult();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first press, not key repeats. It returns false after finishing, so the
        // default back handling in super is skipped and the result is not replaced.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            finishWithResult();

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        Intent intent = new Intent();

        // The result is always RESULT_OK; the "type" extra of "noPic" is added only when the
        // picture setting differs from its value at open.
        if (initialShowPicSetting != showPicSetting) {
            intent.putExtra("type", "noPic");
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maximum 100 and a null number format, so only the bar shows. Progress resets to 0 on every
     * show, because the dialog is reused.
     */
    private void showClearProgress() {
        if (clearProgressDialog == null) {
            clearProgressDialog = new ProgressDialog(this);
            clearProgressDialog.setTitle(getResources().getString(R.string.clearing_data));
            clearProgressDialog.setCanceledOnTouchOutside(false);
            clearProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            clearProgressDialog.setProgressNumberFormat(null);
            clearProgressDialog.setMax(100);
        }
        clearProgressDialog.setProgress(0);
        clearProgressDialog.show();
    }

    /**
     * Values are measured against the maximum of 100 set in showClearProgress.
     */
    public void updateClearProgress(int progress) {
        if (clearProgressDialog == null) {
            return;
        }
        clearProgressDialog.setProgress(progress);
    }

    public void finishClearProgress() {
        if (clearProgressDialog == null) {
            return;
        }
        // Does nothing if the dialog is not showing. Otherwise it fills the bar and dismisses the
        // dialog 1000 ms later through a Handler on the calling thread's looper, so it must be
        // called from a thread with a looper.
        if (clearProgressDialog.isShowing()) {
            clearProgressDialog.setProgress(100);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearProgressDialog.dismiss();
                }
            }, 1000);
        }
    }

    /**
     * clear cache
     */
    @OnClick(R.id.cache)
    void showClearCachedialog() {
        // Request code 101 is matched in onRequestPermissionsResult, which opens the same
        // confirmation dialog once the permission is granted.
        if (DeviceInfo.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showConfirmClearDialog();
        } else {
            DeviceInfo.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    @OnClick(R.id.push_notification_permission)
    void showPushPermissionInfo() {
        // Not cancelable, so only the confirm button closes this information dialog.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.push_permission))
                .setMessage(getString(R.string.push_permission_details))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * clear personal data
     */
    @OnClick(R.id.ll_clear_userinfo)
    void showCleaPersonalDatadialog() {
        new CommonDialog.Builder(this)
                .setTitle(getResources().getString(R.string.hint))
                .setMessage(getString(R.string.clear_user_notice))
                .setCancelText(getResources().getString(R.string.btn_cancel))
                .setConfirmText(getResources().getString(R.string.btn_confirm))
                .setStyle(1).setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        // The outcome comes back through onClearUserInfoResult.
                        presenter.clearUserInfo();
                    }
                }).create().show();
    }

    /**
     * get personal data
     */
    @OnClick(R.id.ll_get_userinfo)
    void getPersonalData() {
        // The dialog is shown before the fetch starts, so progress updates and dismissal have a
        // dialog to act on.
        showPersonalDataProgress(this);
        presenter.fetchUserInfo();
    }

    public void onClearUserInfoResult(boolean result) {
        if (result) {
            ToastUtil.show(getString(R.string.clear_user_success));
        } else {
            ToastUtil.show(getString(R.string.clear_user_failed));
        }
    }

    private void showConfirmClearDialog() {
        new CommonDialog.Builder(this)
                .setTitle(getResources().getString(R.string.hint))
                .setMessage(getString(R.string.confirm_clear_data))
                .setCancelText(getResources().getString(R.string.btn_cancel))
                .setConfirmText(getResources().getString(R.string.btn_confirm))
                .setStyle(1).setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        // The progress dialog is shown before tracking starts, so calls to
                        // updateClearProgress find a non-null dialog.
                        showClearProgress();
                        presenter.trackDownloadProgress(true);
                    }
                }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Computed for every request, but used only for request code 101 from the cache-clear
        // path.
        boolean hasPermission = HtmlUtils.isFirstEntryMatch(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (requestCode == 101) {
            if (hasPermission) {
                showConfirmClearDialog();
            } else {
                Toast.makeText(this, getResources().getString(R.string.need_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showInviteError() {
        Toast.makeText(this, getString(R.string.error_try_agin), Toast.LENGTH_SHORT).show();
    }

    public void showMustAuthToast() {
        Toast.makeText(this, getString(R.string.must_auth_to_login), Toast.LENGTH_SHORT).show();
    }

    public void showPersonalDataProgress(Context context) {
        // Each call builds a new dialog and drops the reference to any earlier one.
        personalDataProgressDialog = new ProgressDialog(context);
        personalDataProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        personalDataProgressDialog.setMessage(context.getResources().getString(R.string.requesting_progress_update));
        personalDataProgressDialog.show();
        personalDataProgressDialog.setCancelable(false);
    }

    /**
     * Ignores updates when no dialog has been created or it has already been dismissed.
     */
    public void updatePersonalDataProgress(int progress) {
        if (personalDataProgressDialog == null) {
            return;
        }
        if (personalDataProgressDialog.isShowing()) {
            personalDataProgressDialog.setProgress(progress);
        }
    }

    public void dismissProgressDialog() {
        if (personalDataProgressDialog.isShowing()) {
            personalDataProgressDialog.dismiss();
        }
    }

    public void showPersonalDataSuccess(String fileName) {
        // The file name is appended straight after the success text.
        Toast.makeText(this, getString(R.string.get_userinfo_success) + fileName, Toast.LENGTH_LONG).show();
    }

    public void showDownloadFailed() {
        Toast.makeText(this, getString(R.string.get_userinfo_failed), Toast.LENGTH_LONG).show();
    }
}
