/*
 * Hosts one of three editing views over a bitmap decoded from the "editedPicPath" extra: text
 * overlay, freehand scrawl or mosaic, chosen by the "editType" extra. initEditor adds the matching
 * view and relabels, hides or removes toolbar buttons. After that, the size, eraser and color
 * handlers act on whichever view exists, and each handler checks editType again. Save asks the
 * view for its save path, then polls the media store on a background thread until an entry with a
 * thumbnail appears or about ten seconds pass. It then returns the path as "pathSavePic" with
 * RESULT_OK on the handler's thread. Cancel and back both open a confirmation dialog that either
 * finishes or saves.
 */
package com.huawei.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.deveco.crowdtest.R;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.modle.ImageItem;
import com.huawei.util.BitmapUtils;
import com.huawei.util.DensityUtils;
import com.huawei.util.FullScreenHelper;
import com.huawei.util.MediaStoreUtils;
import com.huawei.view.ColorChooseDialog;
import com.huawei.view.CommonDialog;
import com.huawei.view.SizeDialog;
import com.huawei.view.StringDialog;
import com.huawei.view.image.addtext.TextImageView;
import com.huawei.view.image.mosaic.MosaicView;
import com.huawei.view.image.scrawl.ScrawlView;

/**
 * 图片编辑
 */
public class ImageEditorActivity extends AppCompatActivity {

    private static final String TAG = ImageEditorActivity.class.getSimpleName();

    /**
     * Built with the looper of the thread that initializes the class; save posts its toast and
     * result through it.
     */
    private static Handler handler = new Handler();

    @BindView(R.id.btn_image_size)
    Button mBtnSize;

    @BindView(R.id.btn_image_eraser)
    Button mBtnEraser;

    @BindView(R.id.btn_image_pick_color)
    Button mBtnColor;

    @BindView(R.id.btn_image_edit_cancel)
    Button mBtnCancel;

    @BindView(R.id.btn_image_edit_save)
    Button mBtnSave;

    @BindView(R.id.layout_tool)
    LinearLayout mLayoutTool;

    @BindView(R.id.image_container)
    LinearLayout mImageContainer;

    private String savePath;

    private String editType;

    private Bitmap bitmap;

    private TextImageView textImageView;

    private ScrawlView scrawlView;

    private MosaicView mosaicView;

    /**
     * Last text confirmed in the string dialog; reset to "" each time that dialog opens.
     */
    private String textContent = "";

    /**
     * Written by the polling thread in save and read by the runnable it posts.
     */
    private ImageItem imageItem = null;

    /**
     * Value chosen in the size dialog, from 1 up to the seek bar maximum plus one; seeded from the
     * active view's current size.
     */
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenHelper.enableFullscreen(this);
        this.setContentView(R.layout.act_image_edit);
        ButterKnife.bind(this);
        Intent intent = this.getIntent();
        // The bitmap must be decoded before initEditor, which sizes the view from it.
        this.bitmap = BitmapUtils.decodeBitmapForScreen(this, intent.getStringExtra("editedPicPath"));
        this.editType = intent.getStringExtra("editType");
        BetaLog.logVerbose(TAG, editType);
        this.initEditor();
    }

    private void initEditor() {
        // All three modes use the bitmap's pixel size for the editing view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.bitmap.getWidth(), this.bitmap.getHeight());
        // Only the view for the current mode is created, and the other two view fields stay null;
        // this is why every handler checks editType before touching a view.
        if (this.editType.equals("addtext")) {
            this.mBtnEraser.setText(this.getResources().getString(R.string.text));
            this.mBtnSize.setText(this.getResources().getString(R.string.text_size));
            this.textImageView = new TextImageView(this);
            this.textImageView.setImageBitmap(this.bitmap);
            this.mImageContainer.addView(this.textImageView, params);
            // In text mode, the string dialog opens right away so the user enters text first.
            this.useEraser();
        }
        if (this.editType.equals("scrawl")) {
            this.mBtnEraser.setText(this.getResources().getString(R.string.undo));
            this.mBtnSize.setText(this.getResources().getString(R.string.pen_size));
            this.scrawlView = new ScrawlView(this);
            this.scrawlView.setBgBitmap(this.bitmap);
            this.mImageContainer.addView(this.scrawlView, params);
        }
        if (this.editType.equals("mosaic")) {
            this.mosaicView = new MosaicView(this);
            this.mosaicView.setBgBitmap(this.bitmap);
            Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.mosaic);
            this.mosaicView.setMosaicBitmap(b);
            // Mosaic has no eraser or color choice, and the size button becomes undo.
            this.mLayoutTool.removeView(this.mBtnEraser);
            this.mBtnColor.setVisibility(View.GONE);
            this.mBtnSize.setText(this.getResources().getString(R.string.undo));
            this.mImageContainer.addView(this.mosaicView, params);
        }
    }

    // 保存
    @OnClick(R.id.btn_image_edit_save)
    void save() {
        // Reset first, so an editType that matches no mode leaves an empty path.
        this.savePath = "";
        if (this.editType.equals("scrawl")) {
            this.savePath = this.scrawlView.getSavePath();

        }
        if (this.editType.equals("mosaic")) {
            this.savePath = this.mosaicView.getSavePath();
        }
        if (this.editType.equals("addtext")) {
            this.savePath = this.textImageView.getSavePath();
        }
        // The polling sleeps, so it runs on a new thread rather than on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Runs at least one query after 500 ms, and repeats while there is no entry or no
                // thumbnail, until 10000 ms have passed. For example, a thumbnail that appears at
                // 1.2 s is found by the third query, at about 1.5 s.
                do {
                    SystemClock.sleep(500);
                    imageItem = MediaStoreUtils.queryImageItem(ImageEditorActivity.this, savePath);
                } while ((imageItem == null || TextUtils.isEmpty(imageItem.thumbnailPath)) && System.currentTimeMillis() - start <= 10000);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a missing entry counts as failure; an entry still without a
                        // thumbnail at the timeout is returned as a success.
                        if (imageItem == null) {
                            Toast.makeText(ImageEditorActivity.this,ImageEditorActivity.this.getResources().getString(R.string.pic_save_fail),Toast.LENGTH_SHORT).show();
                            return;
                        }
                            // Sends the result back on the launch intent, which
                            // ImageEditMenuActivity reads as "pathSavePic".
                            Intent intent = ImageEditorActivity.this.getIntent();
                            intent.putExtra("pathSavePic", savePath);
                            ImageEditorActivity.this.setResult(RESULT_OK, intent);
                            ImageEditorActivity.this.finish();
                    }
                });
            }
        }).start();

    }

    // 设置大小 或者是马赛克的撤销
    @OnClick(R.id.btn_image_size)
    void setSize() {
        // In mosaic mode, the size button performs undo instead of opening the dialog.
        if (this.editType.equals("mosaic")) {
            this.mosaicView.undo();
        } else {
            // size is cleared here, then bindSizeSeekBar sets it again from the active view before
            // the dialog shows.
            this.size = 0;
            final SizeDialog sizeDialog = new SizeDialog(this);
            TextView textView = (TextView) sizeDialog.findViewById(R.id.editimage_cursize);
            this.bindSizeSeekBar((SeekBar) sizeDialog.findViewById(R.id.editimage_seekbar), textView);
            sizeDialog.findViewById(R.id.getsize_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sizeDialog.dismiss();
                }
            });
            sizeDialog.findViewById(R.id.getsize_confirm).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For scrawl, size is passed as it is; for text, it is first converted from dp
                    // to pixels.
                    if (editType.equals("scrawl")) {
                        scrawlView.setPenSize(size);
                        scrawlView.invalidate();
                    } else if (editType.equals("addtext")) {
                        textImageView.setTextSize(DensityUtils.dipToPx(ImageEditorActivity.this, size));
                        textImageView.invalidate();
                    }
                    sizeDialog.dismiss();
                }
            });
            sizeDialog.show();
        }
    }

    // 绑定状态改变时的事件
    private void bindSizeSeekBar(SeekBar seekBar, final TextView textView) {
        // Progress 0..max maps to a size of 1..max+1, which is 1–10 for the pen and 1–50 for text.
        // For example, a 48 px text size at density 3 gives 16 dp, shown as progress 15.
        if (this.editType.equals("scrawl")) {
            seekBar.setMax(9);
            this.size = DensityUtils.pxToDip(this, this.scrawlView.getPaintSize());
            seekBar.setProgress(this.size - 1);
            textView.setText(this.getString(R.string.cur_progress) + DensityUtils.pxToDip(this, this.scrawlView.getPaintSize()));
        } else if (this.editType.equals("addtext")) {
            seekBar.setMax(49);
            this.size = DensityUtils.pxToDip(this, this.textImageView.getTextSize());
            seekBar.setProgress(this.size - 1);
            textView.setText(this.getString(R.string.cur_progress) + DensityUtils.pxToDip(this, textImageView.getTextSize()));
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The +1 offset keeps size from reaching 0 at the left end of the bar.
                size = progress + 1;
                if (editType.equals("scrawl")) {
                    textView.setText(getString(R.string.cur_progress) + size);
                } else if (editType.equals("addtext")) {
                    textView.setText(getString(R.string.cur_progress) + size);
                }
            }
        });
    }

    // 设置颜色
    @OnClick(R.id.btn_image_pick_color)
    void setColor() {
        // Each of the three swatches tints the color button, applies the color to the active view
        // and closes the dialog.
        final ColorChooseDialog colorDialog = new ColorChooseDialog(this);
        colorDialog.findViewById(R.id.color_blue).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBtnColor.setTextColor(Color.BLUE);
                if (editType.equals("scrawl")) {
                    scrawlView.setPaintColor(Color.BLUE);
                    scrawlView.invalidate();
                } else if (editType.equals("addtext")) {
                    textImageView.setTextColor(Color.BLUE);
                    textImageView.invalidate();
                }
                colorDialog.dismiss();
            }
        });
        colorDialog.findViewById(R.id.color_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBtnColor.setTextColor(Color.RED);
                if (editType.equals("scrawl")) {
                    scrawlView.setPaintColor(Color.RED);
                    scrawlView.invalidate();
                } else if (editType.equals("addtext")) {
                    textImageView.setTextColor(Color.RED);
                    textImageView.invalidate();
                }
                colorDialog.dismiss();
            }
        });
        colorDialog.findViewById(R.id.color_yellow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBtnColor.setTextColor(Color.YELLOW);
                if (editType.equals("scrawl")) {
                    scrawlView.setPaintColor(Color.YELLOW);
                    scrawlView.invalidate();
                } else if (editType.equals("addtext")) {
                    textImageView.setTextColor(Color.YELLOW);
                    textImageView.invalidate();
                }
                colorDialog.dismiss();
            }
        });
        colorDialog.show();
    }

    // 使用橡皮
    @OnClick(R.id.btn_image_eraser)
    void useEraser() {
        // In scrawl mode this button is undo; otherwise it opens text entry. Mosaic removes the
        // button, so only text mode reaches the else branch.
        if (this.editType.equals("scrawl")) {
            this.scrawlView.undo();
        } else {
            final StringDialog stringDialog;
            // If text has already been placed, it is rendered into a new base bitmap, so earlier
            // text stays fixed while new text is entered.
            if (!this.textImageView.getDatas().isEmpty()) {
                this.bitmap = BitmapUtils.renderTextImage(this.textImageView, this.textImageView.getTextPaint());
                this.textImageView.setImageBitmap(this.bitmap);
            }
            this.textContent = "";
            stringDialog = new StringDialog(this);
            final EditText editText = (EditText) stringDialog.findViewById(R.id.addstring_et);
            stringDialog.findViewById(R.id.addstring_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // textContent was reset to "" when the dialog opened, so cancel clears the
                    // pending text.
                    textImageView.setText(textContent);
                    stringDialog.dismiss();
                }
            });
            stringDialog.findViewById(R.id.addstring_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leading and trailing whitespace is trimmed before the text is applied.
                    textContent = editText.getText().toString().trim();
                    textImageView.setText(textContent);
                    textImageView.invalidate();
                    Toast.makeText(ImageEditorActivity.this, getResources().getString(R.string.move_text),Toast.LENGTH_SHORT).show();
                    stringDialog.dismiss();
                }
            });
            stringDialog.show();
        }
    }

    // 点击取消按钮
    @OnClick(R.id.btn_image_edit_cancel)
    void cancel() {
        this.confirmExit();
    }

    @Override
    public void onBackPressed() {
        this.confirmExit();
    }

    /**
     * "No" finishes without a result, so the menu treats it as a cancel; "yes" runs the full save.
     */
    private void confirmExit() {
        new CommonDialog.Builder(this)
                .setTitle(this.getString(R.string.tip))
                .setMessage(this.getString(R.string.pic_change))
                .setCancelText(this.getString(R.string.no))
                .setConfirmText(this.getString(R.string.yes))
                .setStyle(1)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        save();
                    }
                })
                .create().show();
    }
}
