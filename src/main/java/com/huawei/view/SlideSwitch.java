/*
 * A custom on/off switch drawn as a square or rounded track with a white thumb. Measurement fixes
 * the thumb's travel range. Touch handling drags the thumb and fades in the on colour in
 * proportion to its position. On release a background thread steps the thumb to either end, then
 * reports the new state through a Handler on the thread that called animateTo. The volatile
 * animationId is shared between the touch and animation threads, so a newer touch or animation
 * stops an older loop.
 */
package com.huawei.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.deveco.crowdtest.R;

public class SlideSwitch extends View {

	private Paint paint;

	private Rect bounds;

	private Rect thumbRect;

	private int thumbPosition;

	private int minPosition, maxPosition;

	private int onColor;

	private int downX, moveX;

	/**
	 * Opacity of the on-colour layer: 0 when off, 255 when on, scaled by thumb position while
	 * dragging.
	 */
	private int alpha;

	private int lastPosition = 6;

	private static final int defaultColor = Color.parseColor("#35c0c5");

	private OnSlideListener listener;

	private int dragOffset = 0;

	private boolean checked;

	/**
	 * 1 gives a square track with a half-width thumb; any other value, including the default 2,
	 * gives a rounded track.
	 */
	private int sliberType;

	private volatile int animationId;

	public interface OnSlideListener {
		void onSwitchOn();

		void onSwitchOff();
	}

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attributes are read by styleable index: 2 is the on colour, 0 the initial checked state and
	 * 1 the shape type.
	 */
	public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SlideSwitch);
		onColor = typedArray.getColor(2, defaultColor);
		checked = typedArray.getBoolean(0, false);
		sliberType = typedArray.getInt(1, 2);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without constraints the size is 280x140; in rounded mode a width below the height
		// becomes twice the height.
		int width = measureSize(280, widthMeasureSpec);
		int height = measureSize(140, heightMeasureSpec);
		if (sliberType == 2 && width < height) {
			width = height * 2;
		}
		setMeasuredDimension(width, height); // 不要掉这一句
		updateLayout();
	}

	/**
	 * Snaps the thumb to the end matching checked. E.g. rounded 280x140 gives a thumb 128 wide and
	 * maxPosition 280 - 128 - 6 = 146, while square mode gives 140.
	 */
	public void updateLayout() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		bounds = new Rect(0, 0, width, height);
		minPosition = 6;
		if (sliberType == 1) {
			maxPosition = width / 2;
		} else {
			maxPosition = width - (height - 12) - 6;
		}
		if (checked) {
			thumbPosition = maxPosition;
			alpha = 255;
		} else {
			thumbPosition = 6;
			alpha = 0;
		}
		lastPosition = thumbPosition;
	}

	public int measureSize(int defaultSize, int measureSpec) {
		int result = defaultSize;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		if (specMode == View.MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == View.MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (sliberType == 1) {
			paint.setColor(Color.parseColor("#DCDCDC"));
			canvas.drawRect(bounds, paint);
			paint.setColor(onColor);
			paint.setAlpha(alpha);
			canvas.drawRect(bounds, paint);
			thumbRect = new Rect(thumbPosition, 6, thumbPosition
					+ (getMeasuredWidth() / 2) - 6, getMeasuredHeight() - 6);
			paint.setColor(Color.WHITE);
			canvas.drawRect(thumbRect, paint);
		} else {
			int radius = bounds.height() / 2;
			paint.setColor(Color.parseColor("#DCDCDC"));
			RectF rectF = new RectF(bounds);
			canvas.drawRoundRect(rectF, radius, radius, paint);
			paint.setColor(onColor);
			paint.setAlpha(alpha);
			canvas.drawRoundRect(new RectF(bounds), radius, radius, paint);
			thumbRect = new Rect(thumbPosition, 6, thumbPosition
					+ bounds.height() - 12, bounds.height() - 6);
			paint.setColor(Color.WHITE);
			canvas.drawRoundRect(new RectF(thumbRect), radius, radius, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN:
			// Bumping the id stops any running animation loop, so a drag starts from the thumb's
			// current place.
			animationId++;
			lastPosition = thumbPosition;
			downX = (int) event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = (int) event.getRawX();
			dragOffset = moveX - downX;
			int temp = lastPosition + dragOffset;
			if (temp > maxPosition) {
				temp = maxPosition;
			}
			if (temp < minPosition) {
				temp = minPosition;
			}
			if (temp < minPosition || temp > maxPosition) {
				break;
			}
			thumbPosition = temp;
			alpha = (int) (255 * thumbPosition / (float) maxPosition);
			refresh();
			break;
		// A release moving under 3 pixels counts as a tap and inverts the result. With maxPosition
		// 146, tapping an off switch at 6 gives 6 <= 73, so toggle is false, then inverted to
		// true, and the switch animates on.
		case MotionEvent.ACTION_UP:
			// 开关切换时，设置开关的状态
			int eventTemp = (int) (event.getRawX() - downX);
			lastPosition = thumbPosition;
			boolean toggle = false;
			if (lastPosition > (maxPosition / 2)) {
				toggle = true;
			}
			toggle = (Math.abs(eventTemp) < 3) ? !toggle : toggle;
			animateTo(toggle);
			break;
		}
		return true;
	}

	/**
	 * Invalidates directly on the main thread and posts the invalidation from the animation
	 * thread.
	 */
	private void refresh() {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	// 设置点击的接口
	public void setSlideListener(OnSlideListener listener) {
		this.listener = listener;
	}

	/**
	 * The Handler binds to the calling thread's Looper, so listener callbacks run there. The
	 * worker moves the thumb 3 pixels every 3 ms, then snaps position, alpha and checked, and
	 * sends 1 for on or 0 for off.
	 */
	public void animateTo(final boolean checked) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					listener.onSwitchOn();
				} else {
					listener.onSwitchOff();
				}
			}
		};
		final int id = ++animationId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (checked) {
					while (thumbPosition <= maxPosition && id == animationId) {
						alpha = (int) (255 * thumbPosition / (float) maxPosition);
						refresh();
						thumbPosition = thumbPosition + 3;
						SystemClock.sleep(3);
					}
					if (id != animationId) {
						return;
					}
					alpha = 255;
					thumbPosition = maxPosition;
					refresh();
					SlideSwitch.this.checked = true;
					if (listener != null) {
						handler.sendEmptyMessage(1);
					}
					lastPosition = maxPosition;
				} else {
					while (thumbPosition >= minPosition && id == animationId) {
						alpha = (int) (255 * thumbPosition / (float) maxPosition);
						refresh();
						thumbPosition = thumbPosition - 3;
						SystemClock.sleep(3);
					}
					if (id != animationId) {
						return;
					}
					alpha = 0;
					thumbPosition = minPosition;
					refresh();
					SlideSwitch.this.checked = false;
					if (listener != null) {
						handler.sendEmptyMessage(0);
					}
					lastPosition = minPosition;
				}
			}
		}).start();
	}

	/**
	 * Snaps without animation and calls the listener synchronously, even when the state is
	 * unchanged.
	 */
	public void setState(boolean checked) {
		this.checked = checked;
		updateLayout();
		refresh();
		// 设置开部分的相关参数，直接调用开
		if (listener != null) {
			if (checked) {
				listener.onSwitchOn();
			} else {
				listener.onSwitchOff();
			}
		}
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Drawing reads the type at once, but the travel range changes only when updateLayout next
	 * runs.
	 */
	public void setShapeType(int i) {
		sliberType = i;
	}

}
