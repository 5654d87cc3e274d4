package com.huawei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar. Touching or sliding over a letter reports it once to the
 * SideBarClickListener.
 */
public class SideBarView extends View {

    private static final String[] TAGS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
        "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface SideBarClickListener {
        void onTagSelected(String tag);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private SideBarClickListener listener;

    private int selected = -1;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnSideBarClickListener(SideBarClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / TAGS.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = (cellHeight - metrics.ascent - metrics.descent) / 2;
        for (int i = 0; i < TAGS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#35c0c5") : Color.parseColor("#666666"));
            canvas.drawText(TAGS[i], getWidth() / 2f, i * cellHeight + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * TAGS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != selected && index >= 0 && index < TAGS.length) {
                    selected = index;
                    if (listener != null) {
                        listener.onTagSelected(TAGS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
