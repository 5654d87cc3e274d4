/*
 * Shows the signed-in user's profile and routes each edit. On create it reads the cached user
 * info, binds the rows and posts a user-info request whose listeners are given this activity.
 * Tapping a row either opens PersonalInfoSubmitActivity or UserAddressActivity for a result, or
 * shows a local dialog for gender, birthday or avatar. Results come back through onActivityResult,
 * keyed by request code. For the avatar, a picked image Uri goes to a crop activity; the returned
 * bitmap is written to tempPictureFile, uploaded on a worker thread and shown as a circle. A
 * broadcast receiver is registered in onCreate and removed in onDestroy.
 */
package com.huawei.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.common.ApiConstants;
import com.huawei.common.Logger;
import com.huawei.deveco.crowdtest.R;
import com.huawei.model.UserInfo;
import com.huawei.net.HttpClient;
import com.huawei.net.ImageLoader;
import com.huawei.storage.DatabaseNameUtil;
import com.huawei.util.AccountUtils;
import com.huawei.util.UserInfoManager;
import com.huawei.view.CircleDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PersonalInfoActivity extends BaseActivity2 implements View.OnClickListener {
    static final String TAG = PersonalInfoActivity.class.getSimpleName();
    /**
     * One fixed path at the external storage root, shared by every instance; each accepted crop
     * replaces its contents.
     */
    static final File tempPictureFile = new File(Environment.getExternalStorageDirectory() + "/uploadTempPicture.jpg");
    private ProgressDialog progressDialog;
    TextView nicknameView;
    TextView qqView;
    TextView phoneView;
    TextView sexView;
    TextView birthdayView;
    TextView addressView;
    private BroadcastReceiver infoReceiver;
    String userId;
    Date birthday;
    private ImageView avatarView;
    private String[] headSelectItems;
    /**
     * Snapshot taken from UserInfoManager in loadLocalData; it may be null, which onActivityResult
     * checks before copying a new nickname into it.
     */
    private UserInfo localUserInfo;
    UserInfo userInfo;
    String nickname;
    String avatarUrl;
    /**
     * Set to true after a nickname change while cached info exists, or after an accepted crop;
     * nothing in this class sets it back to false.
     */
    private boolean infoChanged = false;

    /**
     * Reads the bitmap from the "data" extra, which is filled because cropImage asks for
     * return-data. The file is written before the upload thread starts, and the circular preview
     * is set last. An intent without extras is ignored.
     */
    private void handleCropResult(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
            saveBitmap(bitmap);
            uploadAvatar();
            CircleDrawable circleDrawable = new CircleDrawable(bitmap);
            this.avatarView.setImageDrawable(circleDrawable);
        }
    }

    // Writes the cropped avatar into the temporary upload file.
    private void saveBitmap(Bitmap bitmap) {
        // A file left by an earlier crop is removed before a fresh one is created.
        if (tempPictureFile.exists()) {
            tempPictureFile.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            tempPictureFile.createNewFile();
            fileOutputStream = new FileOutputStream(tempPictureFile);
            // JPEG quality 40 of 100 gives a smaller upload at the cost of detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
            // A failure is logged and reported with a short toast.
            Toast.makeText(this, getResources().getString(R.string.get_pic_fail), Toast.LENGTH_SHORT).show();
        } finally {
            // The stream stays null if createNewFile or the constructor throws, so the call is
            // skipped in that case.
            if (fileOutputStream != null) {
                com.b.a.c.c.a(fileOutputStream);
            }
        }
    }

    /**
     * Starts the system crop action for a square crop (aspect 1:1) scaled to 320 by 320 pixels.
     * The result returns under request code 1048583, which onActivityResult passes to
     * handleCropResult.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1048583);
    }

    /**
     * An empty string counts as "not set" for each field, and that row keeps its layout text. The
     * only exception is the nickname, which falls back to the intent extra keyed by the nickname
     * resource string.
     */
    private void showUserInfo(UserInfo userInfo) {
        if (!"".equals(userInfo.getLogoUrl())) {
            ImageLoader.loadImage(ApiConstants.IMAGE_BASE_URL + userInfo.getLogoUrl(), this.avatarView, ImageLoader.getImageOptions(256));
        }
        if (!"".equals(userInfo.getNickname())) {
            this.nicknameView.setText(userInfo.getNickname());
        } else {
            this.nicknameView.setText(getIntent().getStringExtra(getResources().getString(R.string.nickname)));
        }
        if (!"".equals(userInfo.getImNumber())) {
            this.qqView.setText(userInfo.getImNumber());
        }
        if (!"".equals(userInfo.getPhoneNumber())) {
            // The first four characters are dropped. For example, a 15-character stored value
            // shows characters 4 to 14, the last 11.
            this.phoneView.setText(userInfo.getPhoneNumber().substring(4, userInfo.getPhoneNumber().length()));
        }
        if (!"".equals(userInfo.getGender())) {
            // The gender must be a numeric string: 0 shows male, 1 shows female, and any other
            // number shows secret.
            switch (Integer.parseInt(userInfo.getGender())) {
                case 0:
                    this.sexView.setText(getResources().getString(R.string.male));
                    break;
                case 1:
                    this.sexView.setText(getResources().getString(R.string.female));
                    break;
                default:
                    this.sexView.setText(getResources().getString(R.string.secret));
                    break;
            }
        }
        if (!"".equals(userInfo.getBirthday())) {
            this.birthdayView.setText(userInfo.getBirthday());
        }
        if (!"".equals(userInfo.getAddress())) {
            // Only the "edited" label is shown, never the address text itself.
            this.addressView.setText(getResources().getString(R.string.edited));
        }
    }

    /**
     * Static entry point so other classes in the package that hold the activity can reach the
     * private showUserInfo.
     */
    static void displayUserInfo(PersonalInfoActivity activity, UserInfo userInfo) {
        activity.showUserInfo(userInfo);
    }

    /**
     * Sends userId and the new logoUrl in the second parameter map, with an empty first map. The
     * reply goes to the avatar success and error listeners, which are given this activity.
     */
    private void submitLogoUrl(String logoUrl) {
        Map hashMap = new HashMap();
        hashMap.put("userId", this.userId);
        hashMap.put("logoUrl", logoUrl);
        HttpClient.post(ApiConstants.UPDATE_USER_INFO_URL, new LinkedHashMap(), hashMap, new AvatarSuccessListener(this), new AvatarErrorListener(this));
    }

    /**
     * Static entry point to the private submitLogoUrl for other classes in the package.
     */
    static void updateLogoUrl(PersonalInfoActivity activity, String logoUrl) {
        activity.submitLogoUrl(logoUrl);
    }

    /**
     * Loads the avatar dialog's item labels and takes the cached user info while holding this
     * activity's lock.
     */
    private void loadLocalData() {
        this.headSelectItems = getResources().getStringArray(R.array.item_head_select);
        synchronized (this) {
            this.localUserInfo = UserInfoManager.getInstance().getUserInfo();
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.common_head_title$tv)).setText(getResources().getString(R.string.person_info));
        ((TextView) findViewById(R.id.person_count)).setText(getIntent().getStringExtra("user_name"));
        // userId must be set here, before requestUserInfo at the end of this method reads it.
        this.userId = DatabaseNameUtil.getUserId(this);
        this.nicknameView = (TextView) findViewById(R.id.nickname);
        this.qqView = (TextView) findViewById(R.id.user_qq);
        this.phoneView = (TextView) findViewById(R.id.user_phone_number);
        this.birthdayView = (TextView) findViewById(R.id.user_birthday);
        this.sexView = (TextView) findViewById(R.id.user_sex);
        this.addressView = (TextView) findViewById(R.id.user_address);
        this.avatarView = (ImageView) findViewById(R.id.avatar_img);
        findViewById(R.id.user_nickname_layout).setOnClickListener(this);
        findViewById(R.id.user_qq_layout).setOnClickListener(this);
        findViewById(R.id.user_phone_number_layout).setOnClickListener(this);
        findViewById(R.id.user_sex_layout).setOnClickListener(this);
        findViewById(R.id.user_birthday_layout).setOnClickListener(this);
        findViewById(R.id.user_address_layout).setOnClickListener(this);
        // The clear-info row is hidden.
        findViewById(R.id.clear_info).setVisibility(View.GONE);
        findViewById(R.id.exit_account).setOnClickListener(this);
        findViewById(R.id.user_avatar_layout).setOnClickListener(this);
        // Runs last, once userId and every view it may fill are bound.
        requestUserInfo();
    }

    /**
     * Here userId goes in the first parameter map and the second map is null, the reverse of the
     * arrangement in submitLogoUrl.
     */
    private void requestUserInfo() {
        LinkedHashMap hashMap = new LinkedHashMap();
        hashMap.put("userId", this.userId);
        UserInfoSuccessListener userInfoSuccessListener = new UserInfoSuccessListener(this);
        UserInfoErrorListener userInfoErrorListener = new UserInfoErrorListener(this);
        HttpClient.post(ApiConstants.USER_INFO_URL, hashMap, null, userInfoSuccessListener, userInfoErrorListener);
    }

    private void initProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        // Style 0 is the spinner style. The dialog can be dismissed with back but not by touching
        // outside it.
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The null check lets listeners call this even before initProgressDialog has run, since
     * onCreate sends the user-info request first.
     */
    final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    private void showBirthdayDialog() {
        // Fills the picker from the shown text, split on "-". For example, "1995-07-20" gives
        // 1995, month index 6 and day 20. Text with no dash gives 1990, index 0, day 1, that is
        // January 1 1990.
        String[] split = this.birthdayView.getText().toString().split("-");
        int year = split.length > 1 ? Integer.parseInt(split[0]) : 1990;
        int month = split.length > 1 ? Integer.parseInt(split[1]) - 1 : 0;
        int day = split.length > 1 ? Integer.parseInt(split[2]) : 1;
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, year, month, day);
        // Button -1 is the positive slot and -2 the negative slot. Both listeners receive the
        // dialog so they can read the chosen date.
        datePickerDialog.setButton(-1, getResources().getString(R.string.txt_finish), new BirthdayConfirmListener(this, datePickerDialog));
        datePickerDialog.setButton(-2, getResources().getString(R.string.btn_cancel), new BirthdayCancelListener(this, datePickerDialog));
        datePickerDialog.show();
    }

    private void showSexDialog() {
        String[] sexArray = getResources().getStringArray(R.array.sexarray);
        String currentSex = this.sexView.getText().toString();
        // Finds the index of the shown gender text in sexArray; if no entry matches, i resets to 0
        // and the first item is preselected.
        int i = 0;
        while (true) {
            if (i >= sexArray.length) {
                i = 0;
                break;
            }
            if (sexArray[i].equals(currentSex)) {
                break;
            }
            i++;
        }
        new AlertDialog.Builder(this).setSingleChoiceItems(sexArray, i, new SexChoiceListener(this, sexArray)).setTitle(getResources().getString(R.string.gender)).show();
    }

    private void showAvatarDialog() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.edit_head)).setItems(this.headSelectItems, new AvatarPickItemClickListener(this)).setNegativeButton(getResources().getString(R.string.btn_cancel), new AvatarCancelListener(this)).show();
    }

    private void uploadAvatar() {
        // Every call starts a new thread, so two quick crops run two uploads at the same time.
        new Thread(new AvatarUploadTask(this)).start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Every key code falls to the default branch, so key handling is the superclass's.
        switch (keyEvent.getKeyCode()) {
            default:
                return super.dispatchKeyEvent(keyEvent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK with a non-null intent is handled. Cancelled edits, picks and crops
        // change nothing.
        switch (resultCode) {
            case RESULT_OK:
                if (intent != null) {
                    switch (requestCode) {
                        case 1048577:
                            // The nickname is written to the view and to local storage. The cached
                            // info is updated and the change flag set only when the snapshot
                            // exists.
                            String stringExtra = intent.getStringExtra("returnFromModify");
                            this.nicknameView.setText(stringExtra);
                            DatabaseNameUtil.saveNickname(this, stringExtra);
                            if (this.localUserInfo != null) {
                                this.localUserInfo.setNickname(stringExtra);
                                this.infoChanged = true;
                                return;
                            }
                            return;
                        case 1048578:
                            this.qqView.setText(intent.getStringExtra("returnFromModify"));
                            return;
                        case 1048579:
                            this.phoneView.setText(intent.getStringExtra("returnFromModify"));
                            return;
                        case 1048580:
                            this.addressView.setText(getResources().getString(R.string.edited));
                            return;
                        case 1048581:
                            // The pick result only carries the image Uri; the avatar changes only
                            // after the crop returns.
                            cropImage(intent.getData());
                            return;
                        case 1048583:
                            handleCropResult(intent);
                            // Set after handleCropResult, even when the crop returned no extras.
                            this.infoChanged = true;
                            return;
                        default:
                            return;
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        // A single intent is filled differently per row.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.common_head_left$img:
                finish();
                return;
            case R.id.user_avatar_layout:
                showAvatarDialog();
                return;
            case R.id.user_nickname_layout:
                intent.putExtra(getResources().getString(R.string.setting), getResources().getString(R.string.nickname));
                // The "unedit" placeholder text is sent as an empty string, so the editor never
                // starts with the placeholder as a value.
                intent.putExtra("currentNickname", this.nicknameView.getText().toString().trim().equals(getResources().getString(R.string.unedit)) ? "" : this.nicknameView.getText().toString().trim());
                intent.setClass(this, PersonalInfoSubmitActivity.class);
                startActivityForResult(intent, 1048577);
                return;
            case R.id.user_qq_layout:
                intent.putExtra(getResources().getString(R.string.setting), "qq");
                intent.putExtra(getResources().getString(R.string.im), this.qqView.getText().toString().trim().equals(getResources().getString(R.string.unedit)) ? "" : this.qqView.getText().toString().trim());
                intent.setClass(this, PersonalInfoSubmitActivity.class);
                startActivityForResult(intent, 1048578);
                return;
            case R.id.user_phone_number_layout:
                intent.putExtra(getResources().getString(R.string.setting), "phoneNumber");
                intent.putExtra("phoneNumber", this.phoneView.getText().toString().trim().equals(getResources().getString(R.string.unedit)) ? "" : this.phoneView.getText().toString().trim());
                intent.setClass(this, PersonalInfoSubmitActivity.class);
                startActivityForResult(intent, 1048579);
                return;
            case R.id.user_sex_layout:
                showSexDialog();
                return;
            case R.id.user_birthday_layout:
                showBirthdayDialog();
                return;
            case R.id.user_address_layout:
                intent.setClass(this, UserAddressActivity.class);
                // The address editor gets no extras; its result only changes this row's label.
                startActivityForResult(intent, 1048580);
                return;
            case R.id.clear_info:
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.modify)).setMessage(getResources().getString(R.string.is_clear_info)).setNegativeButton(getResources().getString(R.string.btn_cancel), new ClearInfoCancelListener(this)).setPositiveButton(getResources().getString(R.string.btn_confirm), new ClearInfoConfirmListener(this)).create().show();
                return;
            case R.id.exit_account:
                AccountUtils.logout(this);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.personal_information);
        // Cached info is loaded before initViews. initViews sends the network request before the
        // progress dialog exists.
        loadLocalData();
        initViews();
        initProgressDialog();
        // The receiver is given this activity and listens for four account actions.
        this.infoReceiver = new InfoBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.hwid.ACTION_REMOVE_ACCOUNT");
        intentFilter.addAction("com.huawei.hwid.ACTION_LOGOUT_FAIL");
        intentFilter.addAction(" com.huawei.hwid.ACTION_LOGIN_OPEN_CLOUDSERVICE ");
        intentFilter.addAction("com.huawei.hwid.ACTION_PREPARE_LOGOUT_ACCOUNT");
        registerReceiver(this.infoReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; skipping it would leak the receiver after the
        // activity is destroyed.
        unregisterReceiver(this.infoReceiver);
        super.onDestroy();
    }
}
