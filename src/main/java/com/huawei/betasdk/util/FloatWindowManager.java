package com.huawei.betasdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.util.DensityUtils;
import com.huawei.util.Logger2;

import java.util.Locale;

/**
 * Holds the small float view shown over the app under test: a round coloured label that can be
 * dragged and tapped. While a screen recording runs it shows the recorded time instead of the
 * word. All calls must come from the main thread.
 */
public class FloatWindowManager {

    private static final int NORMAL_COLOR = 0xCC0A6FC2;

    private static final int RECORD_COLOR = 0xCCD32F2F;

    private static FloatWindowManager instance;

    private WindowManager windowManager;

    private WindowManager.LayoutParams smallParams;

    private TextView smallView;

    private int recordSeconds = 0;

    private FloatWindowManager() {
    }

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public boolean isSmallViewShown() {
        return smallView != null;
    }

    /**
     * Adds the small view at the right edge of the screen, unless it is already shown. Without the
     * overlay permission (API 23+) nothing is added.
     *
     * @param context  context
     * @param listener called when the view is tapped, not when it is dragged
     */
    public void showSmallView(Context context, final View.OnClickListener listener) {
        if (smallView != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
            Logger2.warn("FloatWindowManager: no overlay permission");
            return;
        }
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (smallParams == null) {
            int size = DensityUtils.dpToPx(appContext, 52);
            smallParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                smallParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                smallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            smallParams.format = PixelFormat.RGBA_8888;
            smallParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            smallParams.gravity = Gravity.LEFT | Gravity.TOP;
            smallParams.width = size;
            smallParams.height = size;
            smallParams.x = appContext.getResources().getDisplayMetrics().widthPixels - size;
            smallParams.y = appContext.getResources().getDisplayMetrics().heightPixels / 2;
        }

        final TextView view = new TextView(appContext);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        final int touchSlop = ViewConfiguration.get(appContext).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = smallParams.x;
                        startY = smallParams.y;
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                            break;
                        }
                        dragging = true;
                        smallParams.x = startX + (int) dx;
                        smallParams.y = startY + (int) dy;
                        if (smallView == v) {
                            windowManager.updateViewLayout(v, smallParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!dragging && listener != null) {
                            listener.onClick(v);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        smallView = view;
        applyState();
        windowManager.addView(view, smallParams);
    }

    public void removeSmallView() {
        if (smallView != null) {
            windowManager.removeView(smallView);
            smallView = null;
        }
    }

    /**
     * @param recordSeconds 0 shows the normal word; a larger value is shown as the recorded time
     */
    public void setSmallViewState(int recordSeconds) {
        this.recordSeconds = recordSeconds;
        applyState();
    }

    private void applyState() {
        if (smallView == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        if (recordSeconds > 0) {
            background.setColor(RECORD_COLOR);
            smallView.setText(String.format(Locale.ROOT, "%02d:%02d", recordSeconds / 60, recordSeconds % 60));
        } else {
            background.setColor(NORMAL_COLOR);
            smallView.setText("Test");
        }
        smallView.setBackgroundDrawable(background);
    }
}
