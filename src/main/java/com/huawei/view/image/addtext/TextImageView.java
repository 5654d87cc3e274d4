/*
 * Draws a caption over an image as one or more lines of text that the user can drag, and saves the
 * result. setText and setTextSize re-split the text into chunks sized to the view width. onDraw
 * stacks those chunks one text size apart, starting at the (textX, textY) baseline, and a touch
 * down or move shifts that anchor under the finger. One Paint serves drawing, measuring, the
 * getters and saving, so size and color changes apply everywhere at once.
 */
package com.huawei.view.image.addtext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.huawei.betasdk.util.BetaLog;
import com.huawei.betasdk.util.StoragePaths;
import com.huawei.util.BitmapUtils;
import com.huawei.util.DensityUtils;
import com.huawei.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextImageView extends ImageView {
    private final String TAG = TextImageView.class.getSimpleName();
    private String text;          //要绘制的文本
    private Context context;
    private Paint paint;
    /**
     * Chunks that onDraw draws, one per line. Every splitText call rebuilds this list, and it is
     * empty when there is no text.
     */
    private List<String> datas = Collections.emptyList();  //拆分后的数据源
    /**
     * Baseline origin of the first line, in view pixels. It is public and is moved by setText and
     * by touches.
     */
    public float textX;
    public float textY;


    public TextImageView(Context context) {
        super(context);
        this.context = context;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        // 设置文本的大小
        paint.setTextSize(DensityUtils.dpToPx(context, 15));
        // 设置文本的字体为默认
        paint.setTypeface(Typeface.DEFAULT);
        // 设置文本颜色为红色
        paint.setColor(Color.RED);
    }

    public List<String> getDatas() {
        return datas;
    }

    public int getTextSize() {
        return (int) paint.getTextSize();
    }

    public Paint getTextPaint() {
        return paint;
    }

    public void setText(String str) {
        this.text = str;
        // Integer halves of the current size, so the text starts at the view centre. Before layout
        // both sizes are zero, so the text starts at the top-left corner.
        textX = getWidth() / 2;
        textY = getHeight() / 2;
        splitText();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        splitText();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /**
     * 将字符串根据控件宽度进行拆分
     */
    private void splitText() {
        if (TextUtils.isEmpty(text)) {
            datas = new ArrayList<String>();
            invalidate();
            return;
        }
        //每行字符数 = 控件宽度 / 字体大小 * 0.9
        int len = Math.round(getWidth() / paint.getTextSize() * 9.0F / 10.0F);
        BetaLog.logVerbose(TAG, getWidth() + "---len=" + len);
        datas = new ArrayList<String>();
        // With len 9 and a 20-character text, the loop cuts [0,9), then [9,18), then the remainder
        // from 18. When len is zero or the text already fits, the whole string stays on one line.
        if (len > 0 && len < text.length()) { //字符串超出控件宽度
            //每次分割完都把start推进到分割完的数据的后一个位置
            for (int start = 0; start < text.length(); ) {
                int count = start + len; //count = 本次要分割的数据数组的长度  + start分割起始位置
                if (count < text.length()) {
                    datas.add(text.substring(start, count));
                } else { //如果字符串大于分割的宽度的整数倍,那最后的不够宽度的字符串需要单独处理
                    datas.add(text.substring(start));
                }
                start = count;
            }
        } else {
            datas.add(text);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null == datas || datas.size() < 1 || null == paint) {
            return;
        }

        // Each further line drops one text size below the previous baseline. textY itself is left
        // untouched.
        float textPL = textY;
        if (1 < datas.size()) {
            for (int i = 0; i < datas.size(); i++) {
                BetaLog.logVerbose(TAG, datas.get(i));
                canvas.drawText(datas.get(i), textX, textPL, paint);
                if (i != datas.size() - 1) {
                    textPL += paint.getTextSize();
                }
            }
        } else {
            canvas.drawText(datas.get(0), textX, textY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (null != paint && null != datas && datas.size() > 0 && !TextUtils.isEmpty(text)) {
                    if (datas.size() > 1) {
                        // Centres the first line horizontally on the finger and puts the baseline
                        // one text size above it, so the text stays visible above the fingertip.
                        textX = event.getX() - paint.measureText(datas.get(0)) / 2;
                        textY = event.getY() - paint.getTextSize();
                    } else {
                        textX = event.getX() - paint.measureText(text) / 2;
                        textY = event.getY() - paint.getTextSize();
                    }
                }
                invalidate();
                break;
            default:
                break;
        }
        // Consumes every event, including up and cancel, so the view keeps receiving the whole
        // gesture.
        return true;
    }

    public String getSavePath() {
        Bitmap bitmap = BitmapUtils.renderTextImage(this, paint);
        if (null != bitmap) {
            // The context is cast to Activity here, so the view must be built with an Activity. An
            // empty return value signals that no bitmap was rendered.
            return BitmapUtils.saveBitmap((Activity) context, bitmap, StoragePaths.rootDir + "EditPic");
        }
        Logger2.error("fail to get bitmap!");
        return "";
    }
}
