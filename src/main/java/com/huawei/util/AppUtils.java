package com.huawei.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.content.pm.PackageInfoCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.deveco.crowdtest.R;
import com.huawei.hms.kitinstall.KitInstallCallBack;
import com.huawei.hms.kitinstall.KitInstallManager;
import com.huawei.modle.ExtraApk;
import com.huawei.modle.TaskInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Shared helpers for strings, app packages, installing and launching, and views. The same members
 * are also reached as StringUtil, which adds its own.
 */
public class AppUtils {
    /**
     * Authority of the FileProvider that hands downloaded APKs to the system installer; the
     * manifest declares the provider under this name.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.huawei.deveco.crowdtest.fileprovider";

    /**
     * Format of the server's dates (start, end, join time). Dates in this format sort as text.
     */
    protected static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String PACK_PROPERTIES = "pack.properties";

    private static Properties packProperties;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null-safe, case-sensitive equality.
     */
    public static boolean isStringEqual(String first, String second) {
        return TextUtils.equals(first, second);
    }

    /**
     * The value of a meta-data entry of this app's manifest, "" when it is missing.
     */
    public static String getMetaData(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return "";
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The language of the default locale as a two-letter code, such as "zh" or "en".
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The server addresses and version types of every environment, read from assets/pack.properties
     * on the first call and kept for the life of the process. Empty when the file cannot be read.
     */
    public static synchronized Properties loadPackProperties() {
        if (packProperties != null) {
            return packProperties;
        }
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = AppContextHolder.getAppContext().getAssets().open(PACK_PROPERTIES);
            properties.load(in);
            packProperties = properties;
        } catch (IOException e) {
            Logger2.error("loadPackProperties " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger2.warn("loadPackProperties close " + e);
                }
            }
        }
        return properties;
    }

    /**
     * Appends the entries as query parameters, after "?" or, when the URL has a query already,
     * after "&". Values are taken as they are: text the callers have URL-encoded stays encoded
     * ("%XX" and "+" are kept); only characters a URL cannot carry, such as spaces, are escaped.
     * Entries with a null value are left out.
     */
    public static String appendQuery(Map<String, String> params, String url) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            builder.append(separator)
                    .append(Uri.encode(entry.getKey(), "%+"))
                    .append('=')
                    .append(Uri.encode(entry.getValue(), "%+"));
            separator = '&';
        }
        return builder.toString();
    }

    /**
     * A size in bytes as text: below 1 KB in bytes ("512B"), otherwise in KB, MB or GB with two
     * decimals ("1.50MB"). Text that is not a number comes back as it is.
     */
    public static String formatFileSize(String sizeInBytes) {
        long size;
        try {
            size = Long.parseLong(sizeInBytes.trim());
        } catch (NumberFormatException e) {
            return sizeInBytes;
        }
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.ROOT, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * The label of the action button of a task square entry for its app state, as the square's
     * list shows it: no state means join; invite, join, joined and expired have their labels; any
     * other state is shown as it is.
     */
    public static String getActionLabel(String appState) {
        Context context = AppContextHolder.getAppContext();
        if (appState == null || appState.equals("accept_task")) {
            return context.getString(R.string.accept_task);
        }
        if (appState.equals("accept_invite")) {
            return context.getString(R.string.accept_invite);
        }
        if (appState.equals("accepted")) {
            return context.getString(R.string.accepted);
        }
        if (appState.equals("expire")) {
            return context.getString(R.string.expired);
        }
        return appState;
    }

    /**
     * Time left until the given end date, in whole days rounded up ("3 days"); "0 days" once it has
     * passed. "" when the date cannot be read.
     */
    public static String getRemainingTime(String endDate) {
        Date end = parseDate(endDate);
        if (end == null) {
            return "";
        }
        long left = end.getTime() - System.currentTimeMillis();
        long dayMillis = 24L * 60 * 60 * 1000;
        int days = left <= 0 ? 0 : (int) ((left + dayMillis - 1) / dayMillis);
        return AppContextHolder.getAppContext().getResources().getQuantityString(R.plurals.util_remaining_days,
                days, days);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The package info of an installed package, null when it is not installed.
     */
    protected static PackageInfo getPackageInfo(Context context, String packageName) {
        if (isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * True when the package is installed with exactly this version name.
     */
    public static boolean isPackageVersionEqual(Context context, String packageName, String versionName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null && info.versionName != null && info.versionName.equals(versionName);
    }

    /**
     * True when this version of the package is not installed: the package is missing or has
     * another version name.
     */
    public static boolean isVersionMismatch(Context context, String packageName, String versionName) {
        return !isPackageVersionEqual(context, packageName, versionName);
    }

    /**
     * True when the task's package is installed with a higher version code than the task's.
     */
    public static boolean isUpdateAvailable(Context context, TaskInfo taskInfo) {
        PackageInfo info = getPackageInfo(context, taskInfo.getPackageName());
        if (info == null || isEmpty(taskInfo.getVersionCode())) {
            return false;
        }
        try {
            return PackageInfoCompat.getLongVersionCode(info) > Long.parseLong(taskInfo.getVersionCode().trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * When the package was last installed or updated, in the server's date format so that it
     * compares as text with a task's start date. "" when the package is not installed.
     */
    public static String getLastUpdateTime(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null) {
            return "";
        }
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ROOT).format(new Date(info.lastUpdateTime));
    }

    public static boolean isTaskInstalled(TaskInfo taskInfo) {
        return isPackageInstalled(AppContextHolder.getAppContext(), taskInfo.getPackageName());
    }

    /**
     * The task form of an extra app of a task, with the fields both share.
     */
    public static TaskInfo convertToTaskInfo(ExtraApk extraApk) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setApkPath(extraApk.getApkPath());
        taskInfo.setIconPath(extraApk.getIconPath());
        taskInfo.setAppName(extraApk.getAppName());
        taskInfo.setTaskUri(extraApk.getTaskUri());
        taskInfo.setApkSize(extraApk.getApkSize());
        taskInfo.setVersion(extraApk.getVersion());
        taskInfo.setSHA256(extraApk.getSHA256());
        taskInfo.setPackageName(extraApk.getPackageName());
        taskInfo.setVersionCode(extraApk.getVersionCode());
        taskInfo.setSource(extraApk.getSource());
        taskInfo.setStartDate(extraApk.getStartDate());
        taskInfo.setAppState(extraApk.getAppState());
        return taskInfo;
    }

    /**
     * Hands the APK to the system installer; from Android 7 on through the app's FileProvider.
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Installs the kit package at apkPath through the kit install service; the result reaches the
     * callback.
     */
    public static void installKit(Context context, String apkPath, KitInstallCallBack callBack) {
        new KitInstallManager(context, callBack).installKit(Collections.singletonList(apkPath));
    }

    /**
     * Asks the kit install service whether the kit is installed in at least this version; status 0
     * in the callback means it is.
     */
    public static void checkKitInstalled(Context context, String packageName, int versionCode,
            KitInstallCallBack callBack) {
        new KitInstallManager(context, callBack).isKitInstalled(packageName, versionCode);
    }

    /**
     * Opens the system dialog that uninstalls the task's package.
     */
    public static void uninstallApp(Context context, TaskInfo taskInfo) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + taskInfo.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the launcher activity of the package; does nothing when it has none.
     */
    public static void launchApp(Context context, String packageName) {
        if (isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger2.warn("launchApp, no launcher activity in " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the touch lies outside the view's area on the screen.
     */
    public static boolean isTouchOutside(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x < location[0] || x > location[0] + view.getWidth()
                || y < location[1] || y > location[1] + view.getHeight();
    }

    /**
     * Sets the list's height to the height of all its rows, dividers and padding, so it shows every
     * row without scrolling, and returns that height.
     */
    public static int adjustListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getCount();
        int height = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < count; i++) {
            height += measureViewHeight(adapter.getView(i, null, listView));
        }
        if (count > 1) {
            height += listView.getDividerHeight() * (count - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params != null) {
            params.height = height;
            listView.setLayoutParams(params);
        }
        return height;
    }

    /**
     * The height the view wants when nothing limits it.
     */
    public static int measureViewHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /**
     * A date in the server's format, null when the text is not one.
     */
    protected static Date parseDate(String text) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ROOT).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
