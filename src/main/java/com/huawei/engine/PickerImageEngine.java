package com.huawei.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Loads local media (content uris) for the media picker and the zoom screen through the global
 * Universal Image Loader, which ImageLoaderHelper.init sets up. Video uris give the video's
 * thumbnail. Local files are cached in memory only, not copied into the disk cache.
 */
public class PickerImageEngine implements ImageEngine {
    private static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).build();

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory(true).build();
        ImageLoader.getInstance().displayImage(uri.toString(), new ImageViewAware(imageView), options,
                new ImageSize(resize, resize), null, null);
    }

    /**
     * A size of -1 loads the image at the size of the view, bounded by the loader's maximum.
     */
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        ImageSize size = resizeX > 0 && resizeY > 0 ? new ImageSize(resizeX, resizeY) : null;
        ImageLoader.getInstance().displayImage(uri.toString(), new ImageViewAware(imageView), IMAGE_OPTIONS,
                size, null, null);
    }
}
