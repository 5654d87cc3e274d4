/*
 * Groups the app's file operations. Cache clearing runs on a worker thread that counts the files,
 * sends that total to a main-looper handler, posts one message per deleted file and finally a
 * completion message, from which the handler derives percentages. zipLogFiles resolves a task's
 * log path, creates a timestamped zip in the cache, enforces a 300 MB limit on the source and a
 * 100 MB limit on the zip, and reports each failure as a numeric log status on the presenter. The
 * APK, hash, stream and text helpers share no state with these flows.
 */
package com.huawei.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.activity.FeedbackPresenter;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.betasdk.util.StoragePaths;
import com.huawei.json.DownloadManager;
import com.huawei.modle.TaskInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件操作工具类
 * 
 * Static helpers for packaging log files, checking downloaded APKs and reading bounded amounts of
 * text from files and assets.
 */
public class FileUtils
{
    
    /**
     * Deletion progress callback: onProgress gets a whole percentage, and onComplete follows the
     * final message of a clearing run.
     */
    public interface ProgressListener
    {
        public void onProgress (int progress);
        
        public void onComplete ();
    }
    
    /**
     * Message codes: 3 sets total, 1 counts one deletion, 2 signals the end. The handler keeps the
     * listener reachable, since often nothing else holds it.
     */
    public static class ProgressHandler extends Handler
    {
        
        final WeakReference<ProgressListener> listener;
        
        private final ProgressListener heldListener;
        
        /**
         * Must be set by message 3 before any message 1 is handled, since case 1 divides by it.
         */
        int total = 0;
        
        int completed = 0;
        
        public ProgressHandler (ProgressListener listener)
        {
            // Bound to the main looper, so listener callbacks run on the UI thread whichever
            // thread sends the messages.
            super (Looper.getMainLooper ());
            this.heldListener = listener;
            this.listener = new WeakReference<ProgressListener> (listener);
        }
        
        @Override
        public void handleMessage (Message msg)
        {
            ProgressListener listener = this.listener.get ();
            if (listener == null)
                return;
            
            switch (msg.what)
            {
                case 1: // one file is deleted
                    completed ++ ;
                    // Integer percentage: with a total of 4, the third deletion reports 3 * 100 /
                    // 4 = 75.
                    listener.onProgress ((completed * 100 / total));
                    break;
                
                case 2: // completed
                    listener.onComplete ();
                    break;
                
                case 3: // want to delete
                    // The total arrives boxed in msg.obj, as sent by clearExternalCacheAsync;
                    // execution then falls into default, which does nothing.
                    total = (Integer) msg.obj;
                    
                default:
                    break;
            }
        }
    }
    
    // 清除应用自动创建的数据库文件
    public static void clearDatabases (Context context)
    {
        File dbDir = new File ("/data/data/" + context.getPackageName () + "/databases");
        deleteFilesIn (dbDir);
    }
    
    /**
     * Shared static counter: countFilesRecursive adds to it, and countFiles resets it before each
     * walk and reads it straight after.
     */
    private static int fileCount;
    
    /**
     * Counts every non-directory entry under path, including path itself when it is a file. A
     * directory whose listing is null adds nothing.
     */
    public static void countFilesRecursive (String path)
    {
        if (!TextUtils.isEmpty (path))
        {
            File target = new File (path);
            if (target.isDirectory ())
            {
                File[]
                    fileArray =
                        target.listFiles ();
                if (fileArray == null)
                    return;
                for (int i = 0; i < fileArray.length; i++ )
                {
                    countFilesRecursive (fileArray[i].getAbsolutePath ());
                }
            }
            else
            {
                fileCount ++ ;
            }
        }
    }
    
    public static int countFiles (String path)
    {
        fileCount = 0;
        countFilesRecursive (path);
        return fileCount;
    }
    
    /**
     * Non-recursive: only direct children are deleted, and File.delete leaves any non-empty
     * subdirectory in place. A null, missing or non-directory argument does nothing.
     */
    private static void deleteFilesIn (File parentDir)
    {
        if (parentDir != null && parentDir.exists () && parentDir.isDirectory ())
        {
            File[] files = parentDir.listFiles ();
            if (files == null)
                return;
            for (File file : files)
            {
                file.delete ();
            }
        }
    }
    
    /**
     * 获取制定文件夹的总大小.
     * 
     * @param dir 文件夹路径
     * @return 文件夹大小
     */
    public static long getDirectorySize (File dir)
    {
        // Sums file lengths recursively. If an exception is thrown, it is logged and the total
        // gathered so far is returned; a null dir reaches that catch and yields 0.
        long size = 0;
        try
        {
            File[] files = dir.listFiles ();
            if (files == null)
            {
                return 0;
            }
            for (int i = 0; i < files.length; i++ )
            {
                if (files[i].isDirectory ())
                {
                    size += getDirectorySize (files[i]);
                }
                else
                {
                    size += files[i].length ();
                }
            }
        }
        catch (Exception e)
        {
            Logger2.warn (e);
        }
        return size;
    }
    
    /**
     * 删除指定文件夹及其下所有文件.带有进度条
     * 
     * @param path 文件路径
     * @param handler 进度条
     */
    @SuppressWarnings ("deprecation")
    public static void deleteFilesWithProgress (String path, ProgressHandler handler)
    {
        File file = new File (path);
        if (file != null && file.exists ())
        {
            // A regular file or an empty directory is deleted directly. Only a successfully
            // deleted regular file posts message 1, so the message count matches what countFiles
            // counted.
            if (file.isFile () || (file.list () != null && file.list ().length == 0))
            {
                boolean isFile = file.isFile ();
                if (file.delete () && isFile)
                {
                    handler.sendMessage (handler.obtainMessage (1));
                }
            }
            else
            {
                File[] files = file.listFiles ();
                if (files == null)
                {
                    return;
                }
                // Each child is emptied recursively and then deleted here; for a child file the
                // second delete just returns false. The directory passed in at the top is kept,
                // and only its contents go.
                for (File subFile : files)
                {
                    deleteFilesWithProgress (subFile.getAbsolutePath (), handler);
                    subFile.delete ();
                }
            }
        }
        else
        {
            // A path that does not exist still posts message 1.
            handler.sendMessage (handler.obtainMessage (1));
        }
    }
    
    /**
     * 删除指定文件夹及其下所有文件.
     * 
     * @param path 文件路径
     */
    public static void deleteRecursively (String path)
    {
        File file = new File (path);
        if (file != null && file.exists ())
        {
            // Files and empty directories go through deleteFromMediaStore. Unless its name ends in
            // a media extension, an empty directory falls to the plain delete there.
            if (file.isFile () || (file.list () != null && file.list ().length == 0))
            {
                deleteFromMediaStore (path);
            }
            else
            {
                File[] files = file.listFiles ();
                if (files == null)
                {
                    return;
                }
                for (File subFile : files)
                {
                    // As in deleteFilesWithProgress, the top-level directory is kept and only its
                    // contents are removed.
                    deleteRecursively (subFile.getAbsolutePath ());
                    subFile.delete ();
                }
            }
        }
    }
    
    /**
     * 从媒体库中删除
     * 
     * @param path
     */
    private static void deleteFromMediaStore (String path)
    {
        File f = new File (path);
        Uri uri;
        String selection;
        // Only video and image suffixes get a MediaStore row deletion; every other path is deleted
        // directly.
        if (FileUtils.isVideoFile (path))
        {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        else if (FileUtils.isImageFile (path))
        {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        else
        {
            f.delete ();
            return;
        }
        selection = MediaStore.MediaColumns.DATA + "=?";
        int count = BetaTestApplication.getInstance ().getContentResolver ().delete (uri, selection, new String[] {path});
        // If no MediaStore row matched the path and the file is still on disk, it is removed
        // directly.
        if (count == 0 && f.exists ())
        {
            f.delete ();
        }
    }
    
    /**
     * 异步清除外部缓存
     * 
     * @param handler 进度更新对象
     */
    public static void clearExternalCacheAsync (final ProgressHandler handler)
    {
        Runnable task = new Runnable ()
        {
            
            @Override
            public void run ()
            {
                // Counting comes first so that message 3 sets the handler total before any message
                // 1. With no files, the cache deletion and its messages are skipped.
                int count = countFiles (StoragePaths.cachePath);
                if (count != 0)
                {
                    handler.sendMessage (handler.obtainMessage (3, count));
                    FileUtils.deleteFilesWithProgress (StoragePaths.cachePath, handler);
                }
                
                // 删除内存卡根目录betasdk文件及其下所有文件
                String pathBetasdk = Environment.getExternalStorageDirectory () + "/betasdk";
                FileUtils.deleteRecursively (pathBetasdk);
                
                // Message 2 is sent on every run, even when nothing was counted, so onComplete is
                // reached.
                handler.sendEmptyMessage (2);
            }
        };
        // Runs on a new plain thread; the handler carries the results back to the main looper.
        new Thread (task).start ();
    }

    private static final String TAG = "k";

    /**
     * Returns null when the task is null, the source cannot be resolved, the zip cannot be
     * created, or the source exceeds 300 MB. Otherwise it returns the zip File object, and the log
     * status set on the presenter tells callers which case occurred.
     */
    public static File zipLogFiles(Activity activity, TaskInfo taskInfo, FeedbackPresenter feedbackPresenter) {
        if (taskInfo == null) {
            return null;
        }
        File handleSource = resolveSourceFile(taskInfo.getLogFilePath(), feedbackPresenter);
        if (handleSource == null) {
            return null;
        }
        File zipFile = createZipFile(taskInfo, feedbackPresenter);
        if (zipFile == null) {
            return null;
        }
        // 300 MB is 300 * 1048576 = 314572800 bytes of source; the 300L literal selects the long
        // overload.
        if (isExceedingMb(handleSource, 300L)) {
            feedbackPresenter.setLogStatus(1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    feedbackPresenter.showFileTooLarge300M();
                }
            });
            return null;
        }
        // && binds tighter than ||, so zipping happens for a non-empty directory or for any file.
        // An empty directory falls through to status 3.
        if (handleSource.isDirectory() && handleSource.listFiles().length > 0 || handleSource.isFile()) {
            // A single file is wrapped in a one-element array; a directory passes its direct
            // listing.
            FileUtils2Zip.zipFiles(handleSource.isFile() ? new File[]{handleSource} : handleSource.listFiles(), zipFile);
            // The 100 MB limit applies to the compressed result, 104857600 bytes.
            if (!isExceedingMb(zipFile, 100)) {
                return zipFile;
            }
            // An oversized zip is deleted and status 1 is set, yet the File object is still
            // returned.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            feedbackPresenter.setLogStatus(1);
            feedbackPresenter.showFileTooLarge100M();
            return zipFile;
        }
        feedbackPresenter.setLogStatus(3);
        return zipFile;
    }

    /**
     * Status 2 marks a given path that exists but cannot be read. Status 3 marks a path that
     * exists neither as given nor under external storage, or a directory whose listing is null.
     */
    private static File resolveSourceFile(String path, FeedbackPresenter feedbackPresenter) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            // Relative paths are resolved against external storage
            file = new File(Environment.getExternalStorageDirectory() + "/" + path);
        } else if (!file.canRead()) {
            feedbackPresenter.setLogStatus(2);
            return null;
        }
        if (!file.exists()) {
            feedbackPresenter.setLogStatus(3);
            return null;
        } else if (file.isFile() || file.listFiles() != null) {
            return file;
        } else {
            feedbackPresenter.setLogStatus(3);
            return null;
        }
    }

    /**
     * Creates zip/ under the cache directory if needed and names the file
     * package_version_timestamp_LogFile.zip, using a yyyyMMddHHmmss timestamp formatted in the
     * root locale. Every failure sets status 5 and returns null.
     */
    private static File createZipFile(TaskInfo taskInfo, FeedbackPresenter feedbackPresenter) {
        File zipDir = new File(StoragePaths.cacheDir + "/zip");
        if (zipDir.exists() || zipDir.mkdirs()) {
            File zipFile = new File(zipDir.getAbsolutePath() + "/" + taskInfo.getPackageName() + "_" + taskInfo.getVersion() + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + "_LogFile.zip");
            try {
                // If a file with the same name already exists, it is deleted and its path is
                // returned without creating a new file.
                if (zipFile.exists()) {
                    zipFile.delete();
                    return zipFile;
                } else if (zipFile.createNewFile()) {
                    return zipFile;
                } else {
                    feedbackPresenter.setLogStatus(5);
                    return null;
                }
            } catch (IOException e) {
                feedbackPresenter.setLogStatus(5);
                BetaLog.logWarn(TAG, e.getMessage());
                return null;
            }
        } else {
            feedbackPresenter.setLogStatus(5);
            return null;
        }
    }

    /**
     * Both overloads compare against limitMb * 1048576 computed as a long, so the int version
     * cannot overflow. Directories are measured with the recursive getDirectorySize.
     */
    private static boolean isExceedingMb(File file, int limitMb) {
        return file.isFile() ? file.length() > 1048576L * limitMb : FileUtils.getDirectorySize(file) > 1048576L * limitMb;
    }

    private static boolean isExceedingMb(File file, long limitMb) {
        return file.isFile() ? file.length() > 1048576L * limitMb : FileUtils.getDirectorySize(file) > 1048576L * limitMb;
    }

    /**
     * Case-insensitive suffix match on the name; a null name throws from toLowerCase. This list
     * and the image list decide which MediaStore table deleteFromMediaStore targets.
     */
    public static boolean isVideoFile(String fileName) {
        String lowerCase = fileName.toLowerCase();
        return lowerCase.endsWith(".mp4") || lowerCase.endsWith(".3gp") || lowerCase.endsWith(".avi") || lowerCase.endsWith(".real") || lowerCase.endsWith(".rmvb") || lowerCase.endsWith(".mkv") || lowerCase.endsWith(".mpeg") || lowerCase.endsWith(".wmv") || lowerCase.endsWith(".mov") || lowerCase.endsWith(".flv") || lowerCase.endsWith(".f4v") || lowerCase.endsWith(".dat") || lowerCase.endsWith(".ts") || lowerCase.endsWith(".mts") || lowerCase.endsWith(".vob");
    }

    /**
     * Same suffix test for log-like names, with .zip and .rar archives counted as logs.
     */
    public static boolean isLogFile(String fileName) {
        String lowerCase = fileName.toLowerCase();
        return lowerCase.endsWith(".log") || lowerCase.endsWith(".txt") || lowerCase.endsWith(".zip") || lowerCase.endsWith(".rar");
    }

    public static boolean isImageFile(String fileName) {
        String lowerCase = fileName.toLowerCase();
        return lowerCase.endsWith(".jpeg") || lowerCase.endsWith(".jpg") || lowerCase.endsWith(".bmp") || lowerCase.endsWith(".png") || lowerCase.endsWith(".gif") || lowerCase.endsWith(".tif") || lowerCase.endsWith(".pcx") || lowerCase.endsWith(".tga") || lowerCase.endsWith(".exif") || lowerCase.endsWith(".fpx") || lowerCase.endsWith(".svg") || lowerCase.endsWith(".psd") || lowerCase.endsWith(".webp") || lowerCase.endsWith(".raw") || lowerCase.endsWith(".dxf");
    }

    public static boolean pathExists(String path) {
        // The empty-string test comes first but is null-safe, so null also reaches the second test
        // and returns false.
        if ("".equals(path) || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.isFile() || file.isDirectory()) {
            return true;
        }
        return false;
    }

    /**
     * Compares the downloaded file length with the task's declared size. A null or unparsable size
     * stays 0, so in that case only an empty file passes.
     */
    public static boolean isApkSizeValid(TaskInfo taskInfo) {
        File apkFile = DownloadManager.getDownloadFile(taskInfo);
        if (apkFile == null || !apkFile.exists()) {
            return false;
        }
        long expectedSize = 0;
        try {
            if (taskInfo.getApkSize() != null) {
                expectedSize = Long.parseLong(taskInfo.getApkSize());
            }
        } catch (NumberFormatException e) {
            Logger2.warn("NumberFormatException: " + e.getMessage());
        }
        if (apkFile.length() == expectedSize) {
            return true;
        }
        return false;
    }

    /**
     * computeSha256 returns an empty string when the file cannot be hashed, so such a file fails
     * the match and is deleted just like a mismatched one. The hex comparison ignores case.
     */
    public static boolean isApkHashMatched(String apkName, String expectedSha256) {
        File file = new File(getApkPath(apkName));
        if (!file.exists()) {
            return false;
        }
        if (computeSha256(file).equalsIgnoreCase(expectedSha256)) {
            return true;
        }
        file.delete();
        return false;
    }

    /**
     * Creates the download directory if needed; returns null only when that directory cannot be
     * created.
     */
    public static File getApkFile(String apkName) {
        File file = new File(StoragePaths.downloadDir);
        if (file.exists() || file.mkdirs()) {
            return new File(getApkPath(apkName));
        }
        return null;
    }

    /**
     * No separator is inserted, so apkName is appended directly after downloadDir.
     */
    public static String getApkPath(String apkName) {
        return StoragePaths.downloadDir + apkName + ".apk";
    }

    /**
     * Reads UTF-8 text in 1024-char chunks and stops once 102400 chars are held. The check runs
     * after each append, so the result can reach 102399 + 1024 = 103423 chars. A null, missing or
     * unreadable path gives an empty string, and a read error keeps what was read so far.
     */
    public static String readTextFile(String path) {
        StringBuffer stringBuffer = new StringBuffer();
        if (path != null) {
            File file = new File(path);
            if (!file.exists() || !file.canRead()) {
                return stringBuffer.toString();
            }
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                char[] buffer = new char[1024];
                while (true) {
                    int read = bufferedReader.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    stringBuffer.append(buffer, 0, read);
                    if (stringBuffer.length() >= 102400) {
                        break;
                    }
                }
            } catch (Exception e) {
                Logger2.error("fail to read file!\n" + e);
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        Logger2.error("fail to release buffer reader!\n" + e);
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Any segment containing "/../", equal to "..", or starting with "../" is logged and skipped,
     * and the path is built from the rest. An
     * empty array returns null, a null array throws, and a null element throws from contains().
     */
    public static File buildFilePath(String... names) {
        if (names != null) {
            File file = null;
            for (String name : names) {
                if (isSafeName(name)) {
                    if (file == null) {
                        file = new File(name);
                    } else {
                        file = new File(file, name);
                    }
                } else {
                    Logger2.error("File name is invalid!");
                }
            }
            return file;
        }
        throw new NullPointerException("names must not be null");
    }

    private static boolean isSafeName(String name) {
        return !name.contains("/../") && !name.equals("..") && !name.startsWith("../");
    }

    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        // An existing target must be a writable non-directory; for a missing target, the parent
        // directories are created first.
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            } else if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parentFile = file.getParentFile();
            // mkdirs returns false when the directory already exists, so isDirectory is checked
            // before treating the result as a failure.
            if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory()) {
                throw new IOException("Directory '" + parentFile + "' could not be created");
            }
        }
        return new FileOutputStream(file, append);
    }

    public static FileOutputStream openOutputStream(File file) throws IOException {
        return openOutputStream(file, false);
    }

    /**
     * Checks run in order: existence (FileNotFoundException), then not a directory, then
     * readability. Each error message names the file.
     */
    public static FileInputStream openInputStream(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        } else if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        } else if (file.canRead()) {
            return new FileInputStream(file);
        } else {
            throw new IOException("File '" + file + "' cannot be read");
        }
    }

    /**
     * Returns the SHA-256 digest as lowercase hex. It returns an empty string when the file is
     * null or not a readable regular file, when the algorithm is missing, or when reading fails,
     * since the hex is built only after the whole file is read.
     */
    public static String computeSha256(File file) {
        MessageDigest messageDigest;
        if (file != null && file.isFile() && file.exists() && file.canRead()) {
            FileInputStream fileInputStream = null;
            try {
                messageDigest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                Logger2.warn("Not support SHA-256!\n" + e);
                return "";
            }
            StringBuilder sb = new StringBuilder();
            // 5242880 bytes is a 5 MiB read buffer, allocated on each call.
            byte[] buffer = new byte[5242880];
            try {
                fileInputStream = new FileInputStream(file);
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    messageDigest.update(buffer, 0, read);
                }
                for (byte b : messageDigest.digest()) {
                    // b & 255 maps the signed byte to 0–255, and single-digit results get a
                    // leading zero. A byte of 10 gives "0a", so every byte yields two chars and
                    // the digest yields 64.
                    String hexString = Integer.toHexString(b & 255);
                    if (hexString.length() == 1) {
                        hexString = "0" + hexString;
                    }
                    sb.append(hexString);
                }
            } catch (FileNotFoundException e) {
                Logger2.warn("fail to find file!\n" + e);
            } catch (IOException e) {
                Logger2.error("fail to get sha256!\n" + e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        Logger2.error("fail to release input stream!\n" + e);
                    }
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Reads an asset as UTF-8 in 1024-char chunks, logging and stopping once at least 1048576
     * chars are held. An I/O error returns whatever was read before it.
     */
    public static String readAssetText(Context context, String assetName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"));
            char[] buffer = new char[1024];
            while (true) {
                int read = bufferedReader.read(buffer);
                if (read <= 0) {
                    break;
                }
                sb.append(buffer, 0, read);
                if (sb.length() >= 1048576) {
                    Logger2.error("Json data is too big!");
                    break;
                }
            }
        } catch (IOException e) {
            Logger2.warn("IOException " + e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger2.error("IOException " + e);
                }
            }
        }
        return sb.toString();
    }
}
