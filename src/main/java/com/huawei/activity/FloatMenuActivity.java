/*
 * Runs a small floating menu that lets a tester take a screenshot, start or stop a screen
 * recording, open feedback, or close the menu, and hands any captured file to
 * RequestFeedbackActivity. Both capture paths first check storage permission, then ask for screen
 * capture consent through MediaProjectionManager. onActivityResult sends the granted projection,
 * by request code, to startScreenshot or startRecording. Screenshots poll an ImageReader on a
 * worker thread, then save the bitmap and wait for the media store to list it. Recordings stop on
 * the second toggle, then wait for a video thumbnail. A non-null recorder marks a recording in
 * progress and changes how shot, close, feedback and back behave.
 */
package com.huawei.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.betasdk.util.ScreenRecorder;
import com.huawei.betasdk.util.StoragePaths;
import com.huawei.deveco.crowdtest.R;
import com.huawei.util.BitmapUtils;
import com.huawei.util.HtmlUtils;
import com.huawei.util.MediaStoreUtils;
import com.huawei.util.PrefsUtils;
import com.huawei.modle.ImageItem;
import com.huawei.modle.TaskInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(21)
public class FloatMenuActivity extends AppCompatActivity {
    private static final String TAG = "FloatMenuActivity";
    /**
     * Static handler that the polling threads use to post their results back, so the view updates
     * and activity launches in those posted runnables leave the worker threads.
     */
    private static Handler handler = new Handler();
    @BindView(R.id.tv_floatmenu_record)
    protected TextView mRecordTV;
    @BindView(R.id.layout_shot)
    protected LinearLayout mShotLL;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private File videoFile;
    private ScreenRecorder recorder;
    /**
     * Screen size in pixels from the default display, set in startScreenshot and reused by
     * saveScreenshot to convert the captured frame to a bitmap of the same size.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Each request code is shared by the permission request and the screen capture consent
     * request, so both callbacks can tell the record path (1) from the shot path (2).
     */
    private final int recordRequestCode = 1;
    private final int shotRequestCode = 2;
    private boolean fromFloatWindow = false;
    /**
     * Frame taken by the screenshot polling thread. It must be null when polling starts, because
     * the loop runs only while it is null, and saveScreenshot clears it after use.
     */
    private Image shotImage;
    private TaskInfo taskInfo;
    /**
     * Media store entries found by the polling threads. If an entry is still null after the wait,
     * the saved file was not indexed, and a save-failure toast is shown.
     */
    private ImageItem shotItem;
    private ImageItem recordItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floatmenu);
        ButterKnife.bind(this);
        // Fetched once here and used by every later consent request, and by onActivityResult to
        // turn the granted result into a MediaProjection.
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent intent = getIntent();
        if (intent != null) {
            // taskInfo is forwarded with every feedback page launch. It stays null if the extra is
            // absent.
            taskInfo = (TaskInfo) intent.getSerializableExtra("taskInfo");
        }
    }

    @Override
    protected void onResume() {
        // Records in shared preferences that the menu is in the foreground. onPause sets the same
        // key to false, so the flag is true only between these two callbacks.
        PrefsUtils.putBoolean(this, "betatestfile", "bigFloatWindowIsShow", true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        PrefsUtils.putBoolean(this, "betatestfile", "bigFloatWindowIsShow", false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops any recording still running when the menu is destroyed, so the recorder and
        // projection are not left active.
        releaseRecorder();
        super.onDestroy();
    }

    /**
     * Stopping and nulling recorder ends the recording state that shot, closeMenu, feedback and
     * screenRecordSwitch test for. The projection is stopped but the field is kept, so a later
     * capture depends on onActivityResult replacing it.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
    }

    /**
     * 进入反馈页面
     * feedbackFromFloatMenu :反馈来源（截屏或录屏）
     * picShotPath : 截图或录屏文件路径
     */
    private void openFeedbackPage(String path, String shot) {
        // Passes the captured file path, its kind ("shot" or "record" from the callers) and the
        // task from onCreate, then finishes the menu so it does not stay behind the feedback page.
        Intent intent = new Intent(FloatMenuActivity.this, RequestFeedbackActivity.class);
        intent.putExtra("feedbackFromFloatMenu", shot);
        intent.putExtra("picShotPath", path);
        intent.putExtra("isJumpFromFloatWindow", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskInfo", taskInfo);
        startActivity(intent);
        finish();
    }

    //进入反馈页面
    @OnClick(R.id.layout_feedback)
    void feedback() {
        // While recording, feedback first asks whether to stop. Only without a recorder does it
        // open the feedback page directly, with no captured file attached.
        if (recorder != null) {
            showStopRecordDialog();
        } else {
            fromFloatWindow = true;
            Intent intent = getIntent();
            if (intent != null) {
                TaskInfo taskInfo = (TaskInfo) intent.getSerializableExtra("taskInfo");
                Intent intentTemp = new Intent(FloatMenuActivity.this, RequestFeedbackActivity.class);
                intentTemp.putExtra("taskInfo", taskInfo);
                intentTemp.putExtra("isJumpFromFloatWindow", true);
                intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentTemp);
                finish();
            }
        }
    }

    /**
     * Cancel keeps the recording running and sends the task to the background. Confirm stops the
     * recording through screenRecordSwitch, whose stop branch starts the thumbnail wait that later
     * opens the feedback page, and then finishes the menu.
     */
    private void showStopRecordDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_recordscreen, null);
        dialog.setContentView(dialogView);
        TextView title = (TextView) dialogView.findViewById(R.id.dialog_recordscreen_title);
        TextView message = (TextView) dialogView.findViewById(R.id.dialog_recordscreen_content);
        title.setText(getResources().getString(R.string.tip));
        message.setText(getString(R.string.confirm_stop_record));
        dialogView.findViewById(R.id.dialog_recordscreen_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                moveTaskToBack(true);
            }
        });

        dialogView.findViewById(R.id.dialog_recordscreen_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                screenRecordSwitch();
                finish();
            }
        });
        dialog.show();
    }

    //截屏回调
    @OnClick(R.id.layout_shot)
    void shot() {
        // Storage permission is checked first. If it is missing, the request reuses
        // shotRequestCode so that onRequestPermissionsResult resumes this same path after a grant.
        if (DeviceInfo.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (recorder != null) {
                // No screenshot is taken during a recording; this branch only hides the menu.
                // startRecording also dims the shot button and makes it unclickable.
                closeMenu();
            } else {
                startActivityForResult(projectionManager.createScreenCaptureIntent(), shotRequestCode);
            }
        } else {
            DeviceInfo.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shotRequestCode);
        }
    }

    //关闭按钮回调，录屏中则退到后台，否则结束页面
    @OnClick(R.id.layout_close)
    void closeMenu() {
        // Moving to the background instead of finishing keeps the activity alive, and with it the
        // recorder it owns. Finishing would reach onDestroy and stop the recording.
        if (recorder != null) {
            moveTaskToBack(true);
        } else {
            finish();
        }
    }

    @OnClick(R.id.layout_record)
    void screenRecordSwitch() {
        // Toggle: a non-null recorder means this click stops the recording. Otherwise it starts
        // the permission and consent chain for a new one.
        if (recorder != null) {
            fromFloatWindow = true;
            releaseRecorder();
            Toast.makeText(FloatMenuActivity.this, getResources().getString(R.string.finishrecord), Toast.LENGTH_SHORT).show();
            mRecordTV.setText(getResources().getString(R.string.screen_record));
            // Restores the shot button that startRecording dimmed to 0.3 alpha and made
            // unclickable.
            mShotLL.setAlpha(1.0f);
            mShotLL.setClickable(true);
            // Asks the media scanner to index the finished video so MediaStoreUtils can find it
            // and its thumbnail. The completion callback is empty; waitForRecordThumbnail polls
            // for the result instead.
            MediaScannerConnection.scanFile(FloatMenuActivity.this, new String[]{videoFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            waitForRecordThumbnail();
        } else {
            if (DeviceInfo.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showStartRecordDialog();
            } else {
                DeviceInfo.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, recordRequestCode);
            }
        }
    }

    private void waitForRecordThumbnail() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop sleeps 500 ms before each query and repeats until the entry has a
                // thumbnail path or more than 10000 ms have passed. That gives about twenty
                // queries at most, at roughly 500, 1000, and so on up to 10000 ms.
                final long startTime = System.currentTimeMillis();
                do {
                    //等待500毫秒，去数据库查询视频缩略图
                    SystemClock.sleep(500);
                    recordItem = MediaStoreUtils.queryVideoItem(FloatMenuActivity.this, videoFile.getAbsolutePath());
                    //直到数据库查询到视频缩略图，或者超时退出
                } while ((recordItem == null || TextUtils.isEmpty(recordItem.thumbnailPath))
                        && System.currentTimeMillis() - startTime <= 10000);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The feedback page opens even after a timeout. Only a missing entry adds
                        // a failure toast; an entry without a thumbnail passes without one.
                        if (recordItem == null) {
                            Toast.makeText(FloatMenuActivity.this,
                                    getResources().getString(R.string.pic_save_fail), Toast.LENGTH_SHORT).show();
                        }
                        openFeedbackPage(videoFile.getAbsolutePath(), "record");
                    }
                });
            }
        }).start();

    }


    /**
     * Shows a hint before recording. Only confirm asks for screen capture consent, whose result
     * reaches onActivityResult under recordRequestCode; cancel just closes the dialog.
     */
    private void showStartRecordDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_recordscreen, null);
        dialog.setContentView(dialogView);
        TextView title = (TextView) dialogView.findViewById(R.id.dialog_recordscreen_title);
        TextView message = (TextView) dialogView.findViewById(R.id.dialog_recordscreen_content);
        Button cancel = (Button) dialogView.findViewById(R.id.dialog_recordscreen_cancel);
        Button confirm = (Button) dialogView.findViewById(R.id.dialog_recordscreen_confirm);
        title.setText(getResources().getString(R.string.tip));
        message.setText(getString(R.string.screen_record_hint));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = projectionManager.createScreenCaptureIntent();
                startActivityForResult(intent, recordRequestCode);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The projection is built before the request code is checked, for both shot and record.
        // When it is null, as when consent is refused, nothing else happens.
        mediaProjection = projectionManager.getMediaProjection(resultCode, intent);
        if (mediaProjection == null) {
            return;
        }
        if (requestCode == shotRequestCode) {
            startScreenshot();
        }
        if (requestCode == recordRequestCode) {
            startRecording();
        }
    }

    private void startScreenshot() {
        // The menu goes to the background before the virtual display starts mirroring, so later
        // frames show the screen behind it.
        moveTaskToBack(true);
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // The reader matches the display size, uses RGBA_8888 and can hold up to 5 images. The
        // virtual display below mirrors the screen into its surface.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 5);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        Surface surface = imageReader.getSurface();
        int screenDensity = metrics.densityDpi;
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                screenWidth, screenHeight, screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();
                // Polls for a frame every 500 ms; acquireLatestImage gives null until one arrives.
                // endTime is taken before the sleep, so the loop breaks on the first pass that
                // starts more than 10000 ms in, after roughly twenty-two tries. It then posts
                // whatever it holds, possibly null, to saveScreenshot.
                while (shotImage == null) {
                    //获取一帧截屏图
                    shotImage = imageReader.acquireLatestImage();
                    final long endTime = System.currentTimeMillis();
                    //等待500毫秒
                    SystemClock.sleep(500);
                    //超时退出
                    if (endTime - startTime > 10000) {
                        break;
                    }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveScreenshot(shotImage);
                    }
                });
            }
        }).start();
    }

    private void startRecording() {
        // Recordings go into a ScreenRecord folder under StoragePaths.rootDir. If that folder
        // cannot be created, the projection is stopped and no recorder is made.
        File videoDir = new File(StoragePaths.rootDir + ("ScreenRecord"));
        if (!videoDir.exists()) {
            if (!videoDir.mkdirs()) {
                Toast.makeText(this, getResources().getString(R.string.create_dirs_fail), Toast.LENGTH_SHORT).show();
                releaseRecorder();
                return;
            }
        }
        // The file name is the current time to the second, formatted with Locale.ROOT, plus .mp4.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ROOT);
        String fileName = format.format(new Date()) + ".mp4";
        videoFile = new File(videoDir, fileName);
        // Once recorder is set, the shot, close, feedback, record and back actions all switch to
        // their recording behaviour.
        recorder = ScreenRecorder.getInstance(this, 480, 800,
                1024 * 1024 * 2, 30, mediaProjection, videoFile.getAbsolutePath());
        recorder.start();
        mRecordTV.setText(getResources().getString(R.string.screen_stop));
        mShotLL.setAlpha(0.3f);
        mShotLL.setClickable(false);
        // Hides the menu so the recording shows what lies behind it.
        moveTaskToBack(true);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeMenu, so a recording in progress survives it.
        closeMenu();
    }

    /**
     * A null frame means the capture loop timed out. The capture resources are released and a
     * failure toast is shown.
     */
    private void saveScreenshot(Image shotImage) {
        if (shotImage == null) {
            Toast.makeText(FloatMenuActivity.this, getResources().getString(R.string.capture_fail), Toast.LENGTH_SHORT).show();
            releaseScreenshot();
            return;
        }
        Bitmap shotBitmap = BitmapUtils.imageToBitmap(shotImage, screenWidth, screenHeight);
        // The frame is closed right after conversion so its buffer goes back to the reader. The
        // field is cleared so the next startScreenshot loop waits for a new frame instead of
        // reusing this one.
        shotImage.close();
        this.shotImage = null;
        // Writes into a ScreenShot folder under rootDir. An empty returned path is treated as a
        // failed save.
        final String savedPath = BitmapUtils.saveBitmap(FloatMenuActivity.this, shotBitmap, StoragePaths.rootDir + ("ScreenShot"));

        if (!TextUtils.isEmpty(savedPath)) {
            // Same wait as for recordings: query every 500 ms until a thumbnail path exists or
            // about 10000 ms pass. Then open feedback with the saved path and the kind "shot".
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final long startTime = System.currentTimeMillis();
                    long endTime;
                    do {
                        //等待500毫秒，去数据库查询截屏缩略图
                        SystemClock.sleep(500);
                        shotItem = MediaStoreUtils.queryImageItem(FloatMenuActivity.this, savedPath);
                        endTime = System.currentTimeMillis();
                        //直到数据库查询到截屏图，或者超时退出
                    } while ((shotItem == null || TextUtils.isEmpty(shotItem.thumbnailPath))
                            && endTime - startTime <= 10000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (shotItem == null) {
                                Toast.makeText(FloatMenuActivity.this,
                                        getResources().getString(R.string.pic_save_fail), Toast.LENGTH_SHORT).show();
                            }
                            openFeedbackPage(savedPath, "shot");
                        }
                    });
                }
            }).start();
            // The capture resources are released at once while the thread polls, because the wait
            // needs only the saved path.
            releaseScreenshot();
        } else {
            Toast.makeText(FloatMenuActivity.this, getResources().getString(R.string.capture_fail), Toast.LENGTH_SHORT).show();
            releaseScreenshot();
        }
    }

    /**
     * Releases the virtual display, stops the projection and closes the reader. Each step checks
     * for null, so it also works after a partial setup.
     */
    private void releaseScreenshot() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes share this storage check. A grant resumes the branch the button took:
        // the capture request for a shot, or the hint dialog for a recording. A refusal shows a
        // long toast.
        boolean storagePermission = HtmlUtils.isFirstEntryMatch(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (requestCode == shotRequestCode) {
            if (storagePermission) {
                if (recorder != null) {
                    closeMenu();
                } else {
                    startActivityForResult(projectionManager.createScreenCaptureIntent(), shotRequestCode);
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.need_permission), Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == recordRequestCode) {
            if (storagePermission) {
                showStartRecordDialog();
            } else {
                Toast.makeText(this, getResources().getString(R.string.need_permission), Toast.LENGTH_LONG).show();
            }
        }
    }
}
