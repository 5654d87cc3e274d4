package com.huawei.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Image loading listener that keeps the bitmaps it has seen loaded, so a screen can free them when
 * it closes. Bitmaps that the image loader's memory cache still holds are left alone, because the
 * cache hands them out again.
 */
public class BitmapCollectingListener extends SimpleImageLoadingListener {

    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && !bitmaps.contains(loadedImage)) {
            bitmaps.add(loadedImage);
        }
    }

    public void recycleAll() {
        if (bitmaps.isEmpty()) {
            return;
        }
        Set<Bitmap> cached = Collections.newSetFromMap(new IdentityHashMap<Bitmap, Boolean>());
        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
        for (String key : memoryCache.keys()) {
            Bitmap bitmap = memoryCache.get(key);
            if (bitmap != null) {
                cached.add(bitmap);
            }
        }
        for (Bitmap bitmap : bitmaps) {
            if (!cached.contains(bitmap) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
