package com.huawei.json;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Hands the bitmaps of a task's pictures from the detail page to the full-screen viewer.
 */
public class BitmapCache {
    private static List<Bitmap> sharedBitmaps;

    public static List<Bitmap> getSharedBitmaps() {
        return sharedBitmaps;
    }

    public static void setSharedBitmaps(List<Bitmap> bitmaps) {
        sharedBitmaps = bitmaps;
    }
}
