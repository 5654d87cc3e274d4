/*
 * Sets up the Universal Image Loader singleton and shows images in views through it with token
 * headers attached. init must run once before any display call; it installs HeaderImageDownloader
 * and the default options from createDisplayOptions(0). Each options object from
 * createDisplayOptions carries the token headers as its downloader extra. HeaderImageDownloader
 * copies those headers onto every connection it opens. The display methods first check a stored
 * preference and, when it is set, pass a null uri so only the placeholder appears.
 */
package com.huawei.json;

import android.content.Context;
import android.widget.ImageView;

import com.huawei.application.BetaTestApplication;
import com.huawei.deveco.crowdtest.R;
import com.huawei.util.PrefsUtils;
import com.huawei.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public class ImageLoaderHelper {

    public static void init(Context context) {
        // Three lower-priority threads serve the newest request first (LIFO). Bitmaps decoded for
        // the memory cache are capped at 480x800, and each image is kept in memory at one size
        // only. The memory cache holds up to 2 MB and the disk cache up to 50 MB, with files named
        // by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheExtraOptions(480, 800)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(createDisplayOptions(0))
                .imageDownloader(new HeaderImageDownloader(context, 5 * 1000, 30 * 1000) // connectTimeout
                        // (5
                        // s),
                        // readTimeout
                        // (30 s)
                ).build();
        // The default options are built during init, so they carry whatever buildTokenParams
        // returned at that moment. Options passed to the display methods carry the headers from
        // when those options were created.
        ImageLoader.getInstance().init(config);

        // 禁用LOG，减少资源消耗
        L.disableLogging();
    }

    /**
     * Adds per-request headers to the loader's HTTP connections, taking them from the extra object
     * set with extraForDownloader.
     */
    static class HeaderImageDownloader extends BaseImageDownloader {

        /**
         * @param context
         * @param connectTimeout Maximum time for network connection in milliseconds
         * @param readTimeout Maximum time for reading from input stream in milliseconds
         */
        public HeaderImageDownloader(Context context, int connectTimeout, int readTimeout) {
            super(context, connectTimeout, readTimeout);
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            HttpURLConnection connection = super.createConnection(url, extra);
            // The extra is expected to be a String-to-String map. Options without an extra pass
            // null, and the connection is then returned without added headers.
            Map<String, String> headers = (Map<String, String>) extra;
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            return connection;
        }
    }

    public static void displayImage(String uri, ImageView imageView,DisplayImageOptions options) {
        displayImageWithListener(uri, imageView, options, null);

    }

    public static void displayImageWithListener(String uri, ImageView imageView,
            DisplayImageOptions options, ImageLoadingListener imageLoadingListener) {
        // When the preference is true, uri becomes null, so the loader shows the options'
        // empty-uri drawable instead of downloading.
        if (isShowPicSetting()) {
            uri = null;
        }
        // The listener overload is used only when a listener is given; a null listener selects the
        // plain overload.
        if(imageLoadingListener != null) {
            ImageLoader.getInstance().displayImage(uri, imageView,options,imageLoadingListener);
        } else {
            ImageLoader.getInstance().displayImage(uri, imageView,options);
        }

    }

    /**
     * scaleType picks the placeholder and displayer. 0 gives the no-radius placeholder and 10 the
     * common one, both with the default displayer; 256 gives the user placeholder drawn as a
     * circle. Any other value, e.g. 5, gives the common placeholder with corners rounded by 10
     * pixels. One drawable covers the loading, empty and failed states, and images are cached in
     * memory and on disk.
     */
    public static DisplayImageOptions createDisplayOptions(int scaleType) {
        DisplayImageOptions config = null;
        // Headers are fetched once when the options are built, not per download, so options reused
        // later still send the headers from this call.
        Map<String, String> headers = AuthParams.getInstance().buildTokenParams();
        int resId = R.drawable.common_pic_back;
        if (scaleType != 0 && scaleType != 10) {
            BitmapDisplayer displayer;
            if (scaleType == 256) {
                resId = R.drawable.user_light;
                displayer = new CircleBitmapDisplayer();
            } else {
                displayer = new RoundedBitmapDisplayer(10);
            }
            config = new DisplayImageOptions.Builder().showImageOnLoading(resId)
                    .showImageForEmptyUri(resId).showImageOnFail(resId).cacheInMemory(true)
                    .cacheOnDisk(true).displayer(displayer).extraForDownloader(headers).build();
        } else {
            if (scaleType == 0) {
                resId = R.drawable.common_picback_noradius;
            }
            config = new DisplayImageOptions.Builder().showImageOnLoading(resId)
                    .showImageForEmptyUri(resId).showImageOnFail(resId).cacheInMemory(true)
                    .cacheOnDisk(true).extraForDownloader(headers).build();
        }
        return config;
    }

    /**
     * Returns false when the application instance is null or when show_pic_setting is absent from
     * the betatestfile preferences.
     */
    public static boolean isShowPicSetting() {
        boolean isShowPic = false;
        Context mContext = BetaTestApplication.getInstance();
        if (mContext != null) {
            isShowPic = PrefsUtils.getBoolean(mContext, "betatestfile", "show_pic_setting", false);
        }
        return isShowPic;
    }

}
