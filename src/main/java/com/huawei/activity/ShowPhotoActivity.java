/*
 * Full-screen photo viewer over the bitmaps shared through BitmapCache: an ImageSwitcher shows the
 * current bitmap and a row of small dot views marks its position. Touch gestures on the switcher
 * drive the screen. A quick tap closes it. A horizontal swipe of more than 10 pixels moves to the
 * previous or next photo with slide animations. Holding still for 500 ms opens a dialog whose
 * single item saves the current bitmap as a JPEG in the camera folder. currentIndex is the state
 * read by the indicators, the swipe code and the save action, and it is kept across recreation
 * through the saved instance state.
 */
package com.huawei.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.huawei.deveco.crowdtest.R;
import com.huawei.json.BitmapCache;
import com.huawei.util.DensityUtils;
import com.huawei.util.FullScreenHelper;
import com.huawei.util.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShowPhotoActivity extends AppCompatActivity implements View.OnTouchListener,
        ViewSwitcher.ViewFactory {
    private List<Bitmap> photos;
    private int currentIndex;
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private long downtime;
    private ImageSwitcher imageSwitcher;
    private View[] indicators;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenHelper.enableFullscreen(this);
        setContentView(R.layout.show_photo);

        photos = BitmapCache.getSharedBitmaps();
        // Switcher, touch handling and dots are set up only when the cache holds at least one
        // bitmap.
        if (null != photos && photos.size() > 0) {
            Intent intent = getIntent();
            currentIndex = intent.getIntExtra("curIndex", 0);
            // A saved position overrides the intent's curIndex, so a recreated screen returns to
            // the photo that was being viewed.
            if (null != savedInstanceState) {
                currentIndex = savedInstanceState.getInt("currentPosition");
            }
            imageSwitcher = findViewById(R.id.imageSwitcher1);
            imageSwitcher.setFactory(this);
            imageSwitcher.setOnTouchListener(this);

            LinearLayout indicatorGroup = findViewById(R.id.viewGroup);
            indicators = new View[photos.size()];
            // Creates one 5 dp square dot per photo, spaced 3 dp apart. The dots are added in
            // photo order, so indicators[i] matches photos.get(i).
            for (int i = 0; i < photos.size(); i++) {
                View indicator = new View(this);
                indicators[i] = indicator;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 5),
                        DensityUtils.dpToPx(this, 5));
                params.leftMargin = DensityUtils.dpToPx(this, 3);
                indicator.setBackgroundResource(R.drawable.page_indicator_unfocused);
                indicatorGroup.addView(indicator, params);
            }
            // The starting index is shown only when it is within range. An out-of-range curIndex
            // leaves the switcher empty and no dot focused.
            if (photos.size() > currentIndex) {
                imageSwitcher.setImageDrawable(new BitmapDrawable(photos.get(currentIndex)));
                updateIndicators(currentIndex);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentPosition", currentIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Focuses the dot at position and unfocuses every other dot. A position outside the array
     * leaves all dots unfocused.
     */
    private void updateIndicators(int position) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == position) {
                indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN and UP return true so the gesture keeps arriving. MOVE returns false, and it only
        // cancels the pending long-press dialog once the finger has moved more than 10 px.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                if (isMoved(downX, downY, moveX, moveY)) {
                    handler.removeCallbacksAndMessages(null);
                }
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * True when either axis moved more than 10 px. Example: from (100,100) to (105,112) the y
     * distance is 12, so this counts as a move.
     */
    private boolean isMoved(float startX, float startY, float moveX, float moveY) {
        float disX = Math.abs(moveX - startX);
        float disY = Math.abs(moveY - startY);
        if (disX > 10 || disY > 10) {
            return true;
        } else {
            return false;
        }
    }

    private void onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downtime = event.getEventTime();
        // Posts the long-press action. It runs only if no UP event, and no MOVE beyond 10 px,
        // removes it within 500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowPhotoActivity.this);
                builder.setItems(new String[]{getResources().getString(R.string.save_photo)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imageSwitcher.setDrawingCacheEnabled(true);
                        // currentIndex is read when the dialog item is tapped, not when the dialog
                        // opened.
                        Bitmap photo = photos.get(currentIndex);
                        if (null != photo) {
                            saveBitmap(ShowPhotoActivity.this, photo);
                        }
                    }
                });
                builder.show();
            }
        }, 500);
    }

    private void onTouchUp(MotionEvent event) {
        float lastX = event.getX();
        float disX = lastX - downX;
        long upTime = event.getEventTime();
        long downUpTime = upTime - downtime;
        // Removes a long-press that is still pending, so releasing before 500 ms never opens the
        // save dialog.
        handler.removeCallbacksAndMessages(null);
        // A tap is a horizontal distance within ±10 px that lasts under 500 ms; vertical movement
        // is not checked here. Example: down at x 200 and up at x 205 after 300 ms closes the
        // viewer.
        if (disX <= 10 && disX >= -10 && downUpTime < 500) {
            finish();
        }
        // A positive distance means the finger moved right, which steps back to the previous
        // photo; a negative distance steps forward. At either end a toast reports the first or
        // last photo and the index does not change.
        if (disX > 10) {
            if (currentIndex > 0) {
                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.left_in));
                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_out));
                currentIndex--;
                imageSwitcher.setImageDrawable(new BitmapDrawable(photos.get(currentIndex)));
                updateIndicators(currentIndex);
            } else {
                Toast.makeText(getApplication(), getResources().getString(R.string.first_photo), Toast.LENGTH_SHORT).show();
            }
        } else if (disX < -10) {
            if (currentIndex < (photos.size() - 1)) {
                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.right_in));
                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.lift_out));
                currentIndex++;
                imageSwitcher.setImageDrawable(new BitmapDrawable(photos.get(currentIndex)));
                updateIndicators(currentIndex);
            } else {
                Toast.makeText(getApplication(), getResources().getString(R.string.last_photo), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 保存图片到手机相册
     */
    private void saveBitmap(Context context, Bitmap bitmap) {
        // The target folder is DCIM/Camera under external storage. mkdir creates only that last
        // folder level.
        File picPath = new File(Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator, "");
        if (!picPath.exists()) {
            picPath.mkdir();
        }
        // The name is the current time in milliseconds, so saves made in different milliseconds
        // get different file names.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(picPath, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Writes a JPEG at quality 100. If opening or writing the file fails, a failure toast
            // is shown, the error is logged, and the method returns before the media steps.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Toast.makeText(context, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            Logger2.logError(e.getMessage());
            return;
        } catch (IOException e) {
            Toast.makeText(context, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            Logger2.logError(e.getMessage());
            return;
        }

        try {
            // Also registers the file with the media store. A FileNotFoundException here is
            // toasted and logged, and the method then continues.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            Toast.makeText(context, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            Logger2.logError(e.getMessage());
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(file.getPath()))));

        int messageId = R.string.succeed_to_save;
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
