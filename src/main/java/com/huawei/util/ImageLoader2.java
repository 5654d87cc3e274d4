/*
 * Loads bitmaps from file paths into ImageViews without blocking the UI thread, and keeps decoded
 * results in a shared soft-reference cache. displayImage picks a path and tags the view with it.
 * On a cache hit it shows the bitmap at once; otherwise it starts a worker thread that decodes,
 * caches and hands the bitmap to an ImageHandler on the main looper. setImage applies a bitmap
 * only while the view's tag still matches its path, so a view reused for another image ignores
 * late results.
 */
package com.huawei.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.huawei.application.BetaTestApplication;
import com.huawei.deveco.crowdtest.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoader2 {
    private static ImageLoader2 instance;
    /**
     * Keyed by path, or by path plus "256256" for thumbnails. Soft references let the collector
     * free bitmaps under memory pressure, so a hit may still yield null. Reads and writes lock on
     * this map because worker threads also write to it.
     */
    private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<>();
    /**
     * Screen size in pixels, used by decodeBitmap as the bound when not in thumbnail mode.
     */
    private final int screenWidth;
    private final int screenHeight;
    private Context context;
    public final Handler handler = new Handler();
    public final String tag = getClass().getSimpleName();

    public ImageLoader2(Context context) {
        this.context = context;
        // Display metrics come from the application context when one exists, falling back to the
        // given context.
        DisplayMetrics displayMetrics = (context.getApplicationContext() != null ? context.getApplicationContext() : context).getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
    }

    public static ImageLoader2 getInstance() {
        synchronized (ImageLoader2.class) {
            if (instance == null) {
                // The shared instance is built from the application context, not from any
                // activity.
                instance = new ImageLoader2(BetaTestApplication.getInstance());
            }
            return instance;
        }
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // Empty keys and null bitmaps are ignored rather than cached.
        if (!TextUtils.isEmpty(key) && bitmap != null) {
            synchronized (this.cache) {
                this.cache.put(key, new SoftReference<>(bitmap));
            }
        }
    }

    public void displayImage(ImageView imageView, String thumbPath, String sourcePath) {
        displayImage(imageView, thumbPath, sourcePath, true);
    }

    /**
     * Carries one decode result from the worker thread to the main looper; every message, whatever
     * its content, triggers setImage.
     */
    class ImageHandler extends Handler {
        private ImageView imageView;
        private Bitmap bitmap;
        private String path;

        public ImageHandler(Context context, ImageView imageView, Bitmap bitmap, String path) {
            super(context.getMainLooper());
            this.imageView = imageView;
            this.bitmap = bitmap;
            this.path = path;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ImageLoader2.this.setImage(this.imageView, this.bitmap, this.path);
        }
    }

    /**
     * In thumbnail mode thumbPath is preferred, otherwise sourcePath is used. The call does nothing
     * when the view's tag already equals sourcePath. Thumbnail cache keys add "256256", so "/a.jpg"
     * is cached as "/a.jpg256256".
     */
    public void displayImage(final ImageView imageView, final String thumbPath, final String sourcePath, final boolean thumbnail) {
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            Logger2.warn(this.tag + "no paths pass in");
        } else if (imageView.getTag() == null || !imageView.getTag().equals(sourcePath)) {
            resetBackground(imageView);
            // Example: with thumbPath "/t.jpg" and sourcePath "/a.jpg", thumbnail true gives
            // "/t.jpg" and thumbnail false gives "/a.jpg".
            final String path = (!TextUtils.isEmpty(thumbPath) && thumbnail) ? thumbPath : sourcePath;
            if (!TextUtils.isEmpty(path)) {
                // The tag records which path the view now waits for; setImage compares against it
                // before drawing.
                imageView.setTag(path);
                // Downscaled bitmaps are cached under the path plus a size suffix
                SoftReference<Bitmap> ref;
                synchronized (this.cache) {
                    ref = this.cache.get(thumbnail ? path + "256256" : path);
                }
                if (ref != null) {
                    Bitmap bitmap = ref.get();
                    // A cleared soft reference falls through to a fresh decode.
                    if (bitmap != null) {
                        setImage(imageView, bitmap, path);
                        return;
                    }
                }
                // Clears the old picture so a recycled view does not show a previous image while
                // decoding runs.
                imageView.setImageBitmap(null);
                new Thread("threadForImageDisplay") {
                    Bitmap bitmap;

                    @Override
                    public void run() {
                        try {
                            // BitmapSampler is tried only for thumbPath. decodeBitmap on sourcePath
                            // runs when that yields null or thumbPath was not chosen.
                            if (path.equals(thumbPath)) {
                                this.bitmap = BitmapSampler.decodeSampledBitmap(path);
                            }
                            if (this.bitmap == null) {
                                this.bitmap = ImageLoader2.this.decodeBitmap(sourcePath, thumbnail);
                            }
                        } catch (Exception e) {
                            // An exception from either decode skips the rest of the try block and
                            // leaves bitmap as it was; the message below is still sent.
                            Logger2.warn(ImageLoader2.this.tag + e.getMessage());
                        }
                        if (this.bitmap != null) {
                            ImageLoader2.this.putBitmap(thumbnail ? path + "256256" : path, this.bitmap);
                        }
                        // Posting is needed because views may only be touched on the main thread;
                        // a null bitmap is then dropped by setImage.
                        new ImageHandler(ImageLoader2.this.context, imageView, this.bitmap, path).sendEmptyMessage(0);
                    }
                }.start();
            }
        }
    }

    private void setImage(ImageView imageView, Bitmap bitmap, String path) {
        // The tag check drops bitmaps decoded for a path the view no longer shows.
        if (imageView != null && bitmap != null && path != null && path.equals(imageView.getTag())) {
            // The bitmap goes through BitmapUtils.rotateBitmapByExif with its path before display.
            imageView.setImageBitmap(BitmapUtils.rotateBitmapByExif(bitmap, path));
            imageView.setTag(path);
        }
    }

    private void resetBackground(ImageView imageView) {
        imageView.setBackgroundResource(R.color.white);
    }

    public Bitmap decodeBitmap(String path, boolean thumbnail) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        // Opening this stream sits outside the try, so a failure here leaves as an exception
        // rather than null.
        BufferedInputStream boundsStream = new BufferedInputStream(FileUtils.openInputStream(new File(path)));
        BufferedInputStream bufferedInputStream = null;
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
            // Find the power-of-two sample size that fits the target bounds
            int i = 0;
            if (thumbnail) {
                // Example: a 1000x600 file in thumbnail mode gives 1000 at i=0, 500 at i=1, then
                // 250 and 150 at i=2, both within 256, so i stops at 2.
                while (options.outWidth >> i > 256 || options.outHeight >> i > 256) {
                    i++;
                }
            } else {
                while (options.outWidth >> i > this.screenWidth || options.outHeight >> i > this.screenHeight) {
                    i++;
                }
            }
            // A second stream is opened because the bounds pass consumed the first.
            bufferedInputStream = new BufferedInputStream(FileUtils.openInputStream(new File(path)));
            // Two to the power i, so i=2 yields inSampleSize 4 and a bitmap of about 250x150.
            options.inSampleSize = (int) Math.pow(2.0d, i);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(bufferedInputStream, null, options);
        } catch (Exception e) {
            Logger2.warn(this.tag + e.getMessage());
            return null;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    Logger2.warn(this.tag + e.getMessage());
                }
            }
            try {
                boundsStream.close();
            } catch (IOException e) {
                Logger2.warn(this.tag + e.getMessage());
            }
        }
    }
}
