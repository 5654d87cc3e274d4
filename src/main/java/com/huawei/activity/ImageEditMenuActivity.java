/*
 * Shows the image whose path arrives in the "sourcePicPath" extra, lets the user open
 * ImageEditorActivity in scrawl, mosaic or add-text mode, and returns a path to the caller as
 * "editedPicPath". picPath follows the newest image, and originalPicPath keeps the launch path for
 * reset. Each edit button starts the editor with request code 100 and the current picPath. When
 * the editor returns RESULT_OK with a non-empty "pathSavePic", the menu takes that path and
 * finishes with it straight away. Save and the confirm option of the back dialog both go through
 * finishWithResult, which shows a failure toast instead of finishing when the path is empty.
 */
package com.huawei.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.deveco.crowdtest.R;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.util.BitmapUtils;
import com.huawei.util.FullScreenHelper;
import com.huawei.view.CommonDialog;

/**
 * 图片编辑入口
 */
public class ImageEditMenuActivity extends AppCompatActivity {

    private static final String TAG = ImageEditMenuActivity.class.getSimpleName();

    @BindView(R.id.drawLayout)
    LinearLayout mDrawLayout;

    @BindView(R.id.btn_scrawl)
    Button mBtnScrawl;

    @BindView(R.id.btn_mosaic)
    Button mBtnMosaic;

    @BindView(R.id.btn_scrawl_addstring)
    Button mBtnAddtext;

    /**
     * Path of the newest image: the launch path at first, then a path returned by the editor; it
     * is sent to the editor and used by save.
     */
    private String picPath;

    /**
     * The path that finishWithResult reports; each caller sets it just before the call.
     */
    private String savedPicPath;

    /**
     * Launch path, restored by clearImage.
     */
    private String originalPicPath;

    /**
     * Bitmap decoded from the launch path, kept so clearImage can show it again.
     */
    private Bitmap bitmap;

    private ImageView imageView;

    private LinearLayout.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenHelper.enableFullscreen(this);
        setContentView(R.layout.act_image_edit_menu);
        ButterKnife.bind(this);
        // loadImage adds its view to mDrawLayout, so ButterKnife.bind must run before it.
        this.loadImage();
    }

    // 载入图片
    private void loadImage() {
        this.picPath = this.getIntent().getStringExtra("sourcePicPath");
        this.originalPicPath = this.picPath;
        this.bitmap = BitmapUtils.decodeBitmapForScreen(this, this.picPath);
        // The ImageView takes the decoded bitmap's pixel size, so a 1080x1920 decode gives a
        // 1080x1920 view inside the draw layout.
        this.layoutParams = new LinearLayout.LayoutParams(this.bitmap.getWidth(), this.bitmap.getHeight());
        this.imageView = new ImageView(this);
        this.imageView.setImageBitmap(this.bitmap);
        this.mDrawLayout.addView(this.imageView, this.layoutParams);
    }

    // 重置
    @OnClick(R.id.btn_clear)
    void clearImage() {
        // Puts both the display and picPath back to the launch values, so the next edit or save
        // starts from the original image.
        this.imageView.setImageBitmap(this.bitmap);
        this.picPath = this.originalPicPath;
        this.imageView.invalidate();
    }

    // 保存
    @OnClick(R.id.btn_save)
    void save() {
        // Reports the current picPath; with no edit done, this is the launch path.
        savedPicPath = picPath;
        finishWithResult();
    }

    // 画笔
    @OnClick(R.id.btn_scrawl)
    void scrawl() {
        // The three edit handlers differ only in the "editType" value and share request code 100.
        Intent intent = new Intent(this,ImageEditorActivity.class);
        intent.putExtra("editType", "scrawl");
        intent.putExtra("editedPicPath", picPath);
        this.startActivityForResult(intent, 100);
    }

    // 马赛克
    @OnClick(R.id.btn_mosaic)
    void mosaic() {
        Intent intent = new Intent(this,ImageEditorActivity.class);
        intent.putExtra("editType", "mosaic");
        intent.putExtra("editedPicPath", this.picPath);
        this.startActivityForResult(intent, 100);
    }

    // 添加文本
    @OnClick(R.id.btn_scrawl_addstring)
    void addStringClick() {
        Intent intent = new Intent(this,ImageEditorActivity.class);
        intent.putExtra("editType", "addtext");
        intent.putExtra("editedPicPath", this.picPath);
        this.startActivityForResult(intent, 100);
    }

    // 完成操作
    private void finishWithResult() {
        // A null or empty path only shows the toast and leaves the activity open.
        if (TextUtils.isEmpty(savedPicPath)) {
            Toast.makeText(this, this.getResources().getString(R.string.pic_save_fail), Toast.LENGTH_SHORT).show();
        } else {
            // The launch intent is reused as the result, so the caller gets its own extras back
            // plus "editedPicPath".
            Intent intent = getIntent();
            intent.putExtra("editedPicPath", this.savedPicPath);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // "No" finishes without setting a result; "yes" saves the current picPath through
        // finishWithResult.
        new CommonDialog.Builder(this)
                .setTitle(this.getString(R.string.tip))
                .setMessage(this.getString(R.string.pic_change))
                .setCancelText(this.getString(R.string.no))
                .setConfirmText(this.getString(R.string.yes))
                .setStyle(1)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        finish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        savedPicPath = picPath;
                        finishWithResult();
                    }
                })
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success is handled; a cancelled edit or an empty returned path leaves the menu open
        // with picPath unchanged.
        if (resultCode == RESULT_OK) {
            String newPath = data.getStringExtra("pathSavePic");
            if (!TextUtils.isEmpty(newPath)) {
                this.picPath = newPath;
                this.savedPicPath = picPath;
                BetaLog.logVerbose(TAG, newPath);
                // A saved edit ends the menu at once, so one menu session returns after at most
                // one successful edit.
                this.finishWithResult();
            }
        }
    }

}
