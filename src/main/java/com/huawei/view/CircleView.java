package com.huawei.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Text badge on a round background: a circle for one character, a pill for longer text. The
 * colour is the one given as the view's background colour; a background drawable is kept as is.
 */
public class CircleView extends AppCompatTextView {

    private static final int DEFAULT_COLOR = Color.parseColor("#35c0c5");

    private final GradientDrawable shape = new GradientDrawable();

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        if (background == null || background instanceof ColorDrawable) {
            shape.setColor(background == null ? DEFAULT_COLOR : ((ColorDrawable) background).getColor());
            setBackground(shape);
        }
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Never narrower than tall, so short text sits in a circle.
        if (getMeasuredWidth() < getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shape.setCornerRadius(Math.min(w, h) / 2f);
    }
}
