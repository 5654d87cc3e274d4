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

/**
 * Decodes bitmaps on worker threads and caches them through SoftReference, so memory pressure can
 * reclaim cached images.
 */
public class ImageLoader2 {
    private static ImageLoader2 instance;
    private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<>();
    private final int screenWidth;
    private final int screenHeight;
    private Context context;
    public final Handler handler = new Handler();
    public final String tag = getClass().getSimpleName();

    /**
     * Screen size is taken once here and bounds full-size decodes.
     */
    public ImageLoader2(Context context) {
        this.context = context;
        DisplayMetrics displayMetrics = (context.getApplicationContext() != null ? context.getApplicationContext() : context).getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Creates the shared instance lazily on the application context. The class lock ensures only
     * one is created.
     */
    public static ImageLoader2 getInstance() {
        ImageLoader2 imageLoader2;
        synchronized (ImageLoader2.class) {
            if (instance == null) {
                instance = new ImageLoader2(BetaTestApplication.getInstance());
            }
            imageLoader2 = instance;
        }
        return imageLoader2;
    }

    public void putBitmap(String str, Bitmap bitmap) {
        if (!TextUtils.isEmpty(str) && bitmap != null) {
            synchronized (this.cache) {
                this.cache.put(str, new SoftReference<>(bitmap));
            }
        }
    }

    public void displayImage(ImageView imageView, String str, String str2) {
        displayImage(imageView, str, str2, true);
    }

    class ImageHandler extends Handler {
        private ImageView imageView;
        private Bitmap bitmap;
        private String path;

        public ImageHandler(Context context, ImageView imageView, Bitmap bitmap, String str) {
            super(context.getMainLooper());
            this.imageView = imageView;
            this.bitmap = bitmap;
            this.path = str;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ImageLoader2.this.setImage(this.imageView, this.bitmap, this.path);
        }
    }

    /**
     * In thumbnail mode (z) str is preferred, otherwise str2 is used. The call does nothing when
     * the view's tag already equals str2. Thumbnail cache keys add "256256", so "/a.jpg" is cached
     * as "/a.jpg256256".
     */
    public void displayImage(final ImageView imageView, final String str, final String str2, final boolean z) {
        if (TextUtils.isEmpty(str) && TextUtils.isEmpty(str2)) {
            Logger2.warn(this.tag + "no paths pass in");
        } else if (imageView.getTag() == null || !imageView.getTag().equals(str2)) {
            resetBackground(imageView);
            final String str3 = (!TextUtils.isEmpty(str) && z) ? str : str2;
            if (!TextUtils.isEmpty(str3)) {
                imageView.setTag(str3);
                // Downscaled bitmaps are cached under the path plus a size suffix
                SoftReference<Bitmap> ref;
                synchronized (this.cache) {
                    ref = this.cache.get(z ? str3 + "256256" : str3);
                }
                if (ref != null) {
                    Bitmap bitmap = ref.get();
                    if (bitmap != null) {
                        setImage(imageView, bitmap, str3);
                        return;
                    }
                }
                // Clears the previous bitmap so it is not shown while the new one decodes.
                imageView.setImageBitmap(null);
                new Thread("threadForImageDisplay") {
                    Bitmap bitmap;

                    @Override
                    public void run() {
                        try {
                            // BitmapSampler is tried only for the str path. decodeBitmap on str2
                            // runs when that yields null or str was not chosen.
                            if (str3.equals(str)) {
                                this.bitmap = BitmapSampler.decodeSampledBitmap(str3);
                            }
                            if (this.bitmap == null) {
                                this.bitmap = ImageLoader2.this.decodeBitmap(str2, z);
                            }
                        } catch (Exception e) {
                            Logger2.warn(ImageLoader2.this.tag + e.getMessage());
                        }
                        if (this.bitmap != null) {
                            ImageLoader2.this.putBitmap(z ? str3 + "256256" : str3, this.bitmap);
                        }
                        // The handler runs on the main looper so the view is touched only on the
                        // UI thread. It posts even for a null bitmap, which setImage ignores.
                        new ImageHandler(ImageLoader2.this.context, imageView, this.bitmap, str3).sendEmptyMessage(0);
                    }
                }.start();
            }
        }
    }

    private void setImage(ImageView imageView, Bitmap bitmap, String str) {
        if (imageView != null && bitmap != null && str != null && str.equals(imageView.getTag())) {
            imageView.setImageBitmap(BitmapUtils.rotateBitmapByExif(bitmap, str));
            imageView.setTag(str);
        }
    }

    private void resetBackground(ImageView imageView) {
        imageView.setBackgroundResource(R.color.white);
    }

    /**
     * Decodes in two passes: bounds first, then pixels at a power-of-two sample size. A 4000x3000
     * thumbnail needs i=4 (250x187), giving inSampleSize 16. The stream is reopened because the
     * bounds pass consumed it. Only a failed first open throws; later failures return null.
     */
    public Bitmap decodeBitmap(String str, boolean z) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BufferedInputStream bufferedInputStream2 = new BufferedInputStream(FileUtils2.openInputStream(new File(str)));
        BufferedInputStream bufferedInputStream = null;
        try {
            BitmapFactory.decodeStream(bufferedInputStream2, null, options);
            // Find the power-of-two sample size that fits the target bounds
            int i = 0;
            if (z) {
                while (options.outWidth >> i > 256 || options.outHeight >> i > 256) {
                    i++;
                }
            } else {
                while (options.outWidth >> i > this.screenWidth || options.outHeight >> i > this.screenHeight) {
                    i++;
                }
            }
            bufferedInputStream = new BufferedInputStream(FileUtils2.openInputStream(new File(str)));
            options.inSampleSize = (int) Math.pow(2.0d, (double) i);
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
                bufferedInputStream2.close();
            } catch (IOException e2) {
                Logger2.warn(this.tag + e2.getMessage());
            }
        }
    }
}
