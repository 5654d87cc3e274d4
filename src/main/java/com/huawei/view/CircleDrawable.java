/*
 * Paints a bitmap clipped to a circle centred in the drawable's bounds. It uses a clamped
 * BitmapShader whose scale and the circle radius are both recomputed whenever the bounds change,
 * so the drawable needs its bounds set before draw produces a meaningful circle.
 */
package com.huawei.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {

	protected final int borderWidth;
	protected float radius;
	protected final Paint paint;
	protected Bitmap bitmap;
	protected final BitmapShader shader;

	/**
	 * The shader is built once over the given bitmap and only its local matrix changes later, so
	 * the paint keeps using this same shader.
	 */
	public CircleDrawable(Bitmap bitmap, int borderWidth) {
		this.borderWidth = borderWidth;
		this.bitmap = bitmap;
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		updateShaderMatrix();

		updateRadius();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		canvas.drawCircle(b.width() / 2.0f, b.height() / 2.0f, radius, paint);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		paint.setColorFilter(filter);
	}

	/**
	 * Scales by the tighter axis with no translation, so the image stays anchored at the top-left;
	 * e.g. a 200x100 bitmap in 100x100 bounds compares 20000 > 10000, scales by 100/100 = 1 and
	 * leaves the right 100 pixels outside.
	 */
	public void updateShaderMatrix() {
		Rect bounds = getBounds();
		if (bounds == null) {
			return;
		}
		Matrix scaleMatrix = new Matrix();

		float scale;

		// scale so that the bitmap covers the bounds on both sides
		if (bitmap.getWidth() * bounds.height() > bounds.width()
				* bitmap.getHeight()) {
			scale = (float) bounds.height() / (float) bitmap.getHeight();
		} else {
			scale = (float) bounds.width() / (float) bitmap.getWidth();
		}

		scaleMatrix.postScale(scale, scale);

		shader.setLocalMatrix(scaleMatrix);
	}

	/**
	 * Half the smaller side minus borderWidth; e.g. bounds 120x80 with border 4 give 40 - 4 = 36.
	 */
	public void updateRadius() {
		Rect bounds = getBounds();

		radius = bounds.width() < bounds.height() ? (bounds.width() / 2.0f - borderWidth)
				: (bounds.height() / 2.0f - borderWidth);
	}
}
