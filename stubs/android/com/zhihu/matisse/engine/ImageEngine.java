/*
 * Stand-in for Matisse's image engine interface (com.zhihu.matisse.engine.ImageEngine); Matisse is
 * not served by any registry. The app supplies the implementation; the picker screen loads its
 * thumbnails through it.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    /** Loads a square thumbnail of resize pixels, showing placeholder meanwhile. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** Loads the image at resizeX x resizeY pixels; -1 means the size of the view. */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
