package com.huawei.util;

import android.content.Context;

/**
 * Conversions between dp and pixels for the screen density of the context, rounded to the nearest
 * pixel.
 */
public class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dipToPx(Context context, int dip) {
        return dpToPx(context, dip);
    }

    public static int pxToDip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
