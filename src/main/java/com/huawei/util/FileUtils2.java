package com.huawei.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.activity.FeedbackPresenter;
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for packaging log files, checking downloaded APKs and reading bounded amounts of
 * text from files and assets.
 */
public class FileUtils2 {
    private static final String TAG = "k";

    /**
     * Zips the task's log path into a new archive under the cache directory. Returns null for a
     * null task, an unresolvable source, a failed archive creation, or a source over 300 MB. Each
     * failure except the null task first sets a log status on the presenter.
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
        // The 300 MB limit is checked before zipping, so an oversized source is never compressed.
        // runOnUiThread keeps the presenter call on the UI thread whatever thread runs this
        // method.
        if (isExceedingMb(handleSource, 300L)) {
            feedbackPresenter.setLogStatus(1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    feedbackPresenter.showLoading();
                }
            });
            return null;
        }
        // && binds tighter than ||, so this reads (non-empty directory) or (regular file). A
        // directory contributes only its direct children. An empty directory gets status 3, and
        // the empty archive file is still returned.
        if (handleSource.isDirectory() && handleSource.listFiles().length > 0 || handleSource.isFile()) {
            FileUtils2Zip.zipFiles(handleSource.isFile() ? new File[]{handleSource} : handleSource.listFiles(), zipFile);
            // An archive of up to 100 MB is returned. A larger one is deleted and status 1 is set.
            // The same File object is still returned, but nothing remains on disk at that path.
            if (!isExceedingMb(zipFile, 100)) {
                return zipFile;
            }
            if (zipFile.exists()) {
                zipFile.delete();
            }
            feedbackPresenter.setLogStatus(1);
            feedbackPresenter.refreshUi();
            return zipFile;
        }
        feedbackPresenter.setLogStatus(3);
        return zipFile;
    }

    /**
     * Uses the path as given, or resolves it against external storage when nothing exists there.
     * Null or empty input returns null without setting a status. Status 2 means the path exists
     * but cannot be read; status 3 means nothing usable was found.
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
     * The target name is package_version_timestamp_LogFile.zip, with a 14-digit yyyyMMddHHmmss
     * stamp. Locale.ROOT keeps the digits ASCII on any device locale. Status 5 covers every
     * creation failure.
     */
    private static File createZipFile(TaskInfo taskInfo, FeedbackPresenter feedbackPresenter) {
        File zipDir = new File(StoragePaths.cacheDir + "/zip");
        if (zipDir.exists() || zipDir.mkdirs()) {
            File zipFile = new File(zipDir.getAbsolutePath() + "/" + taskInfo.getPackageName() + "_" + taskInfo.getVersion() + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + "_LogFile.zip");
            try {
                // A same-named file, made within the same second, is deleted, and its path is
                // returned without creating a new empty file.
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
     * Limits are in MiB of 1048576 bytes, so 100 means more than 104,857,600 bytes. Multiplying by
     * a long literal keeps the product out of int range. A size exactly at the limit does not
     * count as exceeding it.
     */
    private static boolean isExceedingMb(File file, int limitMb) {
        return file.isFile() ? file.length() > 1048576L * limitMb : FileUtils.getDirectorySize(file) > 1048576L * limitMb;
    }

    /**
     * The long overload serves the 300 MB check: 300 gives 314,572,800 bytes. Directories are
     * measured by their total size.
     */
    private static boolean isExceedingMb(File file, long limitMb) {
        return file.isFile() ? file.length() > 1048576L * limitMb : FileUtils.getDirectorySize(file) > 1048576L * limitMb;
    }

    /**
     * The match is case-insensitive on the extension only. A null argument throws.
     */
    public static boolean isVideoFile(String fileName) {
        String lowerCase = fileName.toLowerCase();
        return lowerCase.endsWith(".mp4") || lowerCase.endsWith(".3gp") || lowerCase.endsWith(".avi") || lowerCase.endsWith(".real") || lowerCase.endsWith(".rmvb") || lowerCase.endsWith(".mkv") || lowerCase.endsWith(".mpeg") || lowerCase.endsWith(".wmv") || lowerCase.endsWith(".mov") || lowerCase.endsWith(".flv") || lowerCase.endsWith(".f4v") || lowerCase.endsWith(".dat") || lowerCase.endsWith(".ts") || lowerCase.endsWith(".mts") || lowerCase.endsWith(".vob");
    }

    public static boolean isLogFile(String fileName) {
        String lowerCase = fileName.toLowerCase();
        return lowerCase.endsWith(".log") || lowerCase.endsWith(".txt") || lowerCase.endsWith(".zip") || lowerCase.endsWith(".rar");
    }

    public static boolean isImageFile(String fileName) {
        String lowerCase = fileName.toLowerCase();
        return lowerCase.endsWith(".jpeg") || lowerCase.endsWith(".jpg") || lowerCase.endsWith(".bmp") || lowerCase.endsWith(".png") || lowerCase.endsWith(".gif") || lowerCase.endsWith(".tif") || lowerCase.endsWith(".pcx") || lowerCase.endsWith(".tga") || lowerCase.endsWith(".exif") || lowerCase.endsWith(".fpx") || lowerCase.endsWith(".svg") || lowerCase.endsWith(".psd") || lowerCase.endsWith(".webp") || lowerCase.endsWith(".raw") || lowerCase.endsWith(".dxf");
    }

    /**
     * Null or empty returns false. Otherwise only an existing regular file or directory counts.
     */
    public static boolean pathExists(String path) {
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
     * True only when the download exists and its length equals the declared size. A missing or
     * unparseable size leaves the expectation at 0, so only an empty file then matches.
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
     * The SHA-256 comparison ignores hex case. On a mismatch the downloaded file is deleted. An
     * unreadable file hashes to "", which matches only an empty expected value.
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

    public static File getApkFile(String apkName) {
        File file = new File(StoragePaths.downloadDir);
        if (file.exists() || file.mkdirs()) {
            return new File(getApkPath(apkName));
        }
        return null;
    }

    /**
     * The name is appended straight after downloadDir: "abc" gives downloadDir + "abc.apk".
     */
    public static String getApkPath(String apkName) {
        return StoragePaths.downloadDir + apkName + ".apk";
    }

    /**
     * Decodes as UTF-8 and stops once 102400 chars are buffered. The check runs after each append,
     * so the result can overshoot by up to 1023 chars. A null, missing or unreadable path gives
     * "". On a read error, whatever was read so far is returned.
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
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            } else if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parentFile = file.getParentFile();
            // mkdirs() also returns false when the directory already exists, so isDirectory()
            // decides whether that is a failure.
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
     * A missing file raises FileNotFoundException. A directory or an unreadable file raises a
     * plain IOException.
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
     * Returns 64 lowercase hex chars. It returns "" if the file is not a readable regular file or
     * SHA-256 is unavailable. A read error also gives "", since hex is only written after the
     * whole file has been read.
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
            // 5242880 bytes is a 5 MiB buffer allocated on every call.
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
                    // & 255 turns the signed byte into 0–255. A single digit is padded, so 0x0a
                    // becomes "0a".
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
     * Reads an asset as UTF-8 and stops, with an error logged, once the text reaches 1048576
     * chars. An IOException returns whatever was read, possibly "".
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
