/*
 * Checks a server for a newer app version, asks the user in a dialog, downloads the APK on a
 * worker thread and installs it after a SHA-256 check. checkUpdate stores the parsed UpdateInfo in
 * a field that showUpdateDialog and the download methods read, so a successful check must come
 * first. Download progress goes as Message codes through DownloadHandler to the main thread, where
 * the progress dialog is updated. shouldCheckUpdate and the dialog's cancel path share two
 * preference files, keyed by the installed version name, that allow up to three dismissals a day;
 * a refused or failed mandatory update ends the process.
 */
package com.huawei.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.ApiClient;
import com.huawei.json.BetaJsonParser;
import com.huawei.modle.UpdateInfo;
import com.huawei.view.CommonDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;

public class UpdateManager {
    /**
     * Time of the last progress report, used to send at most one progress message per 500 ms. As a
     * field, it carries over between downloads.
     */
    private long lastProgressTime;
    private UpdatePrefs prefs;
    /**
     * Set from each check response; showUpdateDialog and the download path dereference it, so they
     * need a check that returned non-null info first.
     */
    private UpdateInfo updateInfo;

    public UpdateManager(Context context) {
        prefs = new UpdatePrefs(context);
    }

    /**
     * Sends a GET with empty header and body maps. A null parse result and a network error both
     * end in onNoUpdate, so the listener cannot tell a failed check from an up-to-date app. Only a
     * parsed result updates the stored needUpdate flag.
     */
    public void checkUpdate(Context context, UpdateCheckListener listener) {
        LinkedHashMap<String, String> headMap = new LinkedHashMap<>();
        LinkedHashMap<String, String> bodyMap = new LinkedHashMap<>();
        ApiClient.doGet(ApiUrls.CHECK_UPDATE_URL, headMap, bodyMap, new Response.Listener() {
            @Override
            public void onResponse(Object object) {
                handleResponse((String) object);
            }

            public void handleResponse(String jsonObject) {
                updateInfo = BetaJsonParser.parseUpdateInfo(jsonObject);
                if (updateInfo != null) {
                    // Versions are compared part by part as numbers, e.g. "1.10.0" sorts after
                    // "1.9.0".
                    if (compareVersions(updateInfo.getVersion(), StringUtil.getAppVersionName(context, context.getPackageName())) > 0) {
                        // Written with commit, so the flag is on disk before the listener runs.
                        prefs.setNeedUpdate(true);
                        listener.onUpdateAvailable(updateInfo);
                    } else {
                        prefs.setNeedUpdate(false);
                        listener.onNoUpdate();
                    }
                } else {
                    listener.onNoUpdate();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger2.logInfo("UpdatePackageManager", "check update volley error");
                listener.onNoUpdate();
            }
        });
    }

    /**
     * Returns true when no dismissal is stored for this version yet. It also returns true when the
     * last dismissal was on an earlier day, and then resets the count to 0. On the same day it
     * returns true while fewer than 3 dismissals are counted. Example: two dismissals today give
     * count 2 and true; a third gives 3 and false until the date changes.
     */
    public boolean shouldCheckUpdate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("checkUpdateTime", Context.MODE_PRIVATE);
        long lastUpdateTime = sharedPreferences.getLong(StringUtil.getAppVersionName(context, context.getPackageName()), 0);
        if (lastUpdateTime == 0) {
            return true;
        } else {
            SharedPreferences times = context.getSharedPreferences("checkUpdateTimes", Context.MODE_PRIVATE);
            int times_count = times.getInt(StringUtil.getAppVersionName(context, context.getPackageName()), 0);
            // Dates are compared as yyyyMMdd strings in the device's default time zone, so the
            // limit resets at local midnight.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
            String lastUpdateDate = formatter.format(lastUpdateTime);
            String currentDate = formatter.format(System.currentTimeMillis());

            if (lastUpdateDate.equals(currentDate)) {
                return times_count < 3;
            } else {
                saveCheckCount(context, 0);
                return true;
            }
        }
    }

    /**
     * A mandatory update makes the dialog closable by neither the back key nor an outside touch,
     * and turns cancel into exit. saveCheck decides whether a non-mandatory dismissal counts
     * toward the daily limit that shouldCheckUpdate reads.
     */
    public void showUpdateDialog(final Context context, final boolean saveCheck) {
        final boolean mustUpdate = updateInfo.isMustUpdate();
        final String message = buildUpdateMessage(context);
        new CommonDialog.Builder(context)
                .setTitle(mustUpdate ? context.getString(R.string.newVersion_update) : context.getString(R.string.find_new_version))
                .setMessage(message)
                .setCancelText(mustUpdate ? context.getString(R.string.exit) : context.getString(R.string.retry_later))
                .setConfirmText(context.getString(R.string.update_now))
                .setStyle(2)
                .setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                        if (mustUpdate) {
                            // Refusing a mandatory update ends this process.
                            Process.killProcess(Process.myPid());
                        } else if (saveCheck) {
                            // Records the dismissal time, then raises the same version's dismissal
                            // count by one.
                            saveCheckTime(context);
                            SharedPreferences sharedPreferences = context.getSharedPreferences("checkUpdateTimes", Context.MODE_PRIVATE);
                            int times = sharedPreferences.getInt(StringUtil.getAppVersionName(context, context.getPackageName()), 0);
                            saveCheckCount(context, times + 1);
                        }
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        dialog.dismiss();
                        downloadAndInstall(context, mustUpdate);
                    }
                })
                .setCancelable(!mustUpdate)
                .setCanceledOnTouchOutside(!mustUpdate)
                .create()
                .show();
    }


    private void saveCheckTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("checkUpdateTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = StringUtil.getAppVersionName(context, context.getPackageName());
        long value = System.currentTimeMillis();
        editor.putLong(key, value).apply();
    }

    private void saveCheckCount(Context context, int times) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("checkUpdateTimes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = StringUtil.getAppVersionName(context, context.getPackageName());
        editor.putInt(key, times).apply();
    }

    /**
     * A file already on disk whose hash matches is installed without downloading. Otherwise the
     * progress dialog is shown first so the later callbacks can update and dismiss it.
     */
    private void downloadAndInstall(final Context context, final boolean mustUpdate) {
        if (isApkDownloaded()) {
            installApk(context, FileUtils.getApkFile(getApkName()), mustUpdate);
        } else {
            showProgressDialog(context);
            downloadApk(new DownloadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int val) {
                    updateProgress(val);
                }

                @Override
                public void onDownloaded() {
                    dismissProgressDialog();
                    // The hash is checked again after the download. On a mismatch nothing is
                    // installed and it is handled as a failed download.
                    if (isApkDownloaded()) {
                        installApk(context, FileUtils.getApkFile(getApkName()), mustUpdate);
                    } else {
                        onFail();
                    }
                }

                @Override
                public void onFail() {
                    // Also reached from onDownloaded on a hash mismatch; after the toast, a failed
                    // mandatory update ends the process.
                    Toast.makeText(context, context.getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    if (mustUpdate) {
                        Process.killProcess(Process.myPid());
                    }
                }
            });
        }
    }

    /**
     * After the file is handed to StringUtil.installApk, a mandatory update ends this process at
     * once.
     */
    private void installApk(Context context, File apkFile, boolean mustUpdate) {
        StringUtil.installApk(context, apkFile);
        if (mustUpdate) {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Looks up the file by a name that includes the server's version and compares it with the
     * server's SHA-256 value.
     */
    private boolean isApkDownloaded() {
        return FileUtils.isApkHashMatched("CrowdTestApp" + updateInfo.getVersion(), updateInfo.getCrowdTestApkSHA256());
    }

    private String getApkName() {
        return "CrowdTestApp" + updateInfo.getVersion();
    }

    /**
     * Missing parts count as 0, and parts that don't parse as long fall back to string order.
     * "2.0" vs "2.0.1" compares 0 with 1 and returns a negative value; "1.0a" vs "1.0" compares
     * "0a" with "0" as strings and returns a positive value. Only the sign of the result carries
     * meaning.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Each call starts a new thread. DownloadHandler is built on that thread but bound to the main
     * Looper, so the listener callbacks run on the main thread.
     */
    private void downloadApk(final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(
                        ApiUrls.DOWNLOAD_URL,
                        FileUtils.getApkFile("CrowdTestApp" + updateInfo.getVersion()),
                        new DownloadHandler(listener));
            }
        }).start();
    }

    /**
     * Sends message 1 at start, 2 with the percent in arg1 while reading, then 3 on success or 4
     * on any failure. Reading stops at the announced size or at 100 MB, whichever comes first. A
     * stream that ends early still sends 3, and the hash check in onDownloaded then rejects the
     * file.
     */
    private void downloadFile(String url, File saveFile, DownloadHandler downloadHandler) {
        HttpURLConnection conn = null;
        InputStream input = null;
        FileOutputStream output = null;
        final long max_mem = 100 * 1024 * 1024;
        try {
            downloadHandler.sendEmptyMessage(1);
            long fileSize = 0, totalReadBytes = 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);

            // getContentLength returns -1 when the length is unknown, and then the size from
            // updateInfo is used. If both are unknown, fileSize stays at 0 or below and the loop
            // reads to the end of the stream with no progress.
            fileSize = conn.getContentLength();
            if (fileSize <= 0 && updateInfo.getSize() != 0) {
                fileSize = updateInfo.getSize();
            }
            // A 404 becomes an exception, so it ends in the same failure message 4 as other
            // errors.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new IllegalStateException("HttpException " + HttpURLConnection.HTTP_NOT_FOUND);
            } else {
                input = conn.getInputStream();
            }
            output = FileUtils.openOutputStream(saveFile, false);
            int count = -1;
            int percentDownloaded = 0;
            final byte[] byBuffer = new byte[4096];
            while (totalReadBytes < max_mem && (fileSize <= 0 || totalReadBytes < fileSize) && (count = input.read(byBuffer)) != -1) {
                output.write(byBuffer, 0, count);
                totalReadBytes += count;
                // report progress at most once every 500 ms
                if (fileSize > 0 && System.currentTimeMillis() - lastProgressTime > 500) {
                    lastProgressTime = System.currentTimeMillis();
                    // Example: 2,500,000 of 10,000,000 bytes gives 25. A percent is sent only when
                    // it is above 0 and above the last one sent.
                    int percentDownloadedNew = (int) ((totalReadBytes * 100) / fileSize);
                    if (percentDownloadedNew > 0 && percentDownloadedNew > percentDownloaded) {
                        percentDownloaded = percentDownloadedNew;
                        downloadHandler.sendMessage(downloadHandler.obtainMessage(2, percentDownloaded, 0));
                    }
                }
            }
            // Reads come in chunks of up to 4096 bytes, so the total can pass 100 MB by part of a
            // chunk before the loop stops; that case is reported as failure.
            if (totalReadBytes > max_mem) {
                throw new IllegalStateException("File is too big.");
            }
            // With zero bytes read, message 4 is sent instead of message 3.
            if (totalReadBytes > 0) {
                downloadHandler.sendEmptyMessage(3);
            } else {
                downloadHandler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            Logger2.logError("Exception " + e);
            downloadHandler.sendEmptyMessage(4);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger2.logError("IOException " + e);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Logger2.logError("IOException " + e);
                }
            }
        }
    }

    /**
     * The size is shown in MB with two decimals, e.g. 15,728,640 / 1,048,576 gives "15.00MB"; with
     * no updateInfo the message is empty.
     */
    private String buildUpdateMessage(Context context) {
        String message = "";
        if (updateInfo != null) {
            double d1 = 1024 * 1024;
            double d2 = updateInfo.getSize() * 1.0;
            StringBuilder msgTmp = new StringBuilder();
            msgTmp.append(String.format(Locale.ROOT, context.getString(R.string.version_update))).append(updateInfo.getVersion()).append(System.lineSeparator())
                    .append(String.format(Locale.ROOT, context.getString(R.string.size_update))).append(String.format(Locale.ROOT, "%.2f", d2 / d1)).append("MB")
                    .append(System.lineSeparator())
                    .append(System.lineSeparator())
                    .append(String.format(Locale.ROOT, context.getString(R.string.detail_update))).append(System.lineSeparator()).append(updateInfo.getDescription());
            message = msgTmp.toString();
        }
        return message;
    }

    /**
     * Created anew by each showProgressDialog. dismissProgressDialog relies on that having run
     * first, while updateProgress ignores calls when the dialog is missing or hidden.
     */
    private ProgressDialog progressDialog;

    private void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(context.getResources().getString(R.string.downloading_progress_update));
        progressDialog.setMax(100);
        progressDialog.show();
        // Keeps the back key from closing the dialog during a download.
        progressDialog.setCancelable(false);
    }

    private void updateProgress(int val) {
        if (null == progressDialog || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.setProgress(val);
    }

    private void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each check response or error calls exactly one of these methods.
     */
    public static interface UpdateCheckListener {
        void onUpdateAvailable(UpdateInfo updateInfo);

        void onNoUpdate();
    }

    /**
     * DownloadHandler maps message codes 1 to 4 onto these methods in declaration order.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(int percent);

        void onDownloaded();

        void onFail();
    }

    /**
     * Keeps the listener reachable for as long as the handler has messages to deliver.
     */
    public static class DownloadHandler extends Handler {
        final WeakReference<DownloadListener> listenerRef;
        private final DownloadListener listener;

        DownloadHandler(DownloadListener listener) {
            // Bound to the main Looper, so handleMessage runs on the main thread whichever thread
            // sent the message.
            super(Looper.getMainLooper());
            this.listener = listener;
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {

            DownloadListener downloadListener = listenerRef.get();
            BetaLog.logDebug("DownloadHandler", "handleMessage");
            if (null == downloadListener) {
                return;
            }

            // Codes other than 1 to 4 are ignored.
            switch (msg.what) {
                case 1:
                    downloadListener.onStart();
                    break;
                case 2:
                    downloadListener.onProgress(msg.arg1);
                    break;
                case 3:
                    downloadListener.onDownloaded();
                    break;
                case 4:
                    downloadListener.onFail();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores only the is_need_update flag, in a preferences file separate from the two files used
     * for the daily prompt limit.
     */
    private static class UpdatePrefs {
        SharedPreferences preferences;

        public UpdatePrefs(Context context) {
            preferences = context.getSharedPreferences("prefrence_update_file", Context.MODE_PRIVATE);
        }

        void setNeedUpdate(boolean needUpdate) {
            preferences.edit().putBoolean("is_need_update", needUpdate).commit();
        }
    }
}
