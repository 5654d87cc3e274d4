package com.huawei.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.huawei.json.AuthParams;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of remote videos: the first frame, read with the login headers. Frames are kept in a
 * memory cache shared by all loaders and in VideoImageCache on disk.
 */
public class BitmapLoader {

    public interface BitmapLoadCallback {
        /**
         * Called on the main thread.
         */
        void onBitmapLoaded(Bitmap bitmap, String key);
    }

    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final VideoImageCache diskCache;

    public BitmapLoader(Context context) {
        diskCache = new VideoImageCache(context);
    }

    /**
     * The cache file name of a url: the MD5 of the url in hex.
     */
    public static String cacheKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder key = new StringBuilder();
            for (byte b : digest) {
                key.append(String.format("%02x", b & 0xff));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * The bitmap from the memory cache, or null.
     */
    public Bitmap getCachedBitmap(String key) {
        return MEMORY_CACHE.get(key);
    }

    /**
     * Looks in the disk cache, then reads the frame from the url, in the background. The callback
     * runs only when a bitmap was found.
     */
    public void load(final String url, final BitmapLoadCallback callback) {
        final String key = cacheKey(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = diskCache.hasImage(key) ? diskCache.loadImage(key) : null;
                if (bitmap == null) {
                    bitmap = readFirstFrame(url);
                    diskCache.saveImage(key, bitmap);
                }
                if (bitmap == null) {
                    return;
                }
                MEMORY_CACHE.put(key, bitmap);
                final Bitmap loaded = bitmap;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(loaded, key);
                    }
                });
            }
        });
    }

    private static Bitmap readFirstFrame(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, AuthParams.getInstance().buildTokenParams());
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Logger2.error("fail to read video frame: " + e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Logger2.error("fail to release retriever: " + e.getMessage());
            }
        }
    }
}
