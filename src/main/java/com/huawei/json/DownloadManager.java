package com.huawei.json;

import android.app.Activity;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.modle.TaskInfo;
import com.huawei.util.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.io.File;

/**
 * Downloads a task's companion apk from the file server (DOWNLOAD_BASE_URL + apkPath) with
 * FileDownloader. FileDownloader reports on the main thread, so the callbacks run there.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    private DownloadManager() {
        // private
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public interface DownloadCallback {
        void onDownloadStart(TaskInfo taskInfo);

        /**
         * @param progress percent, 0 to 100
         */
        void onDownloadProgress(TaskInfo taskInfo, int progress);

        void onDownloadComplete(TaskInfo taskInfo);

        void onDownloadFailed(TaskInfo taskInfo, DownloadException e);
    }

    /**
     * The message is never null. When the device has no room for the file it is the
     * storage_not_enought text, which the callers compare against.
     */
    public static class DownloadException extends Exception {
        public DownloadException(String message) {
            super(message);
        }
    }

    /**
     * The apk's place: taskUri + packageName + ".apk" in the download folder, the file the APP and
     * KIT installs read.
     */
    public static File getDownloadFile(TaskInfo taskInfo) {
        return FileUtils.getApkFile(taskInfo.getTaskUri() + taskInfo.getPackageName());
    }

    public void startDownload(final Activity activity, final TaskInfo taskInfo, final DownloadCallback callback) {
        // FileDownloader needs the application context before its first task.
        FileDownloader.setup(activity);
        FileDownloader.getImpl().create(ApiUrls.DOWNLOAD_BASE_URL + taskInfo.getApkPath())
                .setPath(getDownloadFile(taskInfo).getAbsolutePath())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        callback.onDownloadStart(taskInfo);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The total is -1 while the server has not sent a length.
                        if (totalBytes > 0) {
                            callback.onDownloadProgress(taskInfo, (int) (soFarBytes * 100L / totalBytes));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        callback.onDownloadComplete(taskInfo);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        String message = e instanceof FileDownloadOutOfSpaceException
                                ? activity.getString(R.string.storage_not_enought) : String.valueOf(e);
                        callback.onDownloadFailed(taskInfo, new DownloadException(message));
                    }
                }).start();
    }
}
