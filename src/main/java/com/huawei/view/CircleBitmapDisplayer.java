package com.huawei.view;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Displays a bitmap as a circle ({@link CircleDrawable}). Only works with
 * {@link ImageViewAware}.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {
	/**
	 * Subtracted from the circle radius. The no-argument constructor uses 0, so the circle fills
	 * the shorter side.
	 */
	protected final int borderWidth;

	public CircleBitmapDisplayer() {
		this(0);
	}

	/**
	 * @param borderWidth
	 *            amount subtracted from the circle radius
	 */
	public CircleBitmapDisplayer(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware,
			LoadedFrom loadedFrom) {
		// Any ImageAware other than ImageViewAware throws IllegalArgumentException instead of
		// displaying the bitmap.
		if (imageAware instanceof ImageViewAware) {
			imageAware.setImageDrawable(new CircleDrawable(bitmap, borderWidth));
		} else {
			throw new IllegalArgumentException(
					"ImageAware should wrap ImageView. ImageViewAware is expected.");
		}
	}
}
