package com.huawei.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.huawei.account.UserAccountManager;
import com.huawei.deveco.crowdtest.R;
import com.huawei.login.EnvironmentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The helpers of AppUtils under a second name, with the members only these callers use. It is
 * kept apart from AppUtils because some of them need the account and the environment.
 */
public class StringUtil extends AppUtils {
    /**
     * A mainland mobile number: 11 digits starting with 1; or another region's number as
     * PhoneNumberActivity sends it, "00" code "-" number, e.g. "0044-7911123456".
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("1\\d{10}|00\\d{1,4}-\\d{4,14}");

    /**
     * The server address of the current environment.
     */
    public static String getServerUrl() {
        return EnvironmentConfig.getInstance().getServerUrl();
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /**
     * Now in the server's date format, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ROOT).format(new Date());
    }

    /**
     * The version name of an installed package, "" when it is not installed.
     */
    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * A server date as the time since then, such as "5 minutes ago", in the device language. Text
     * that is not such a date comes back as it is.
     */
    public static String formatRelativeTime(String time) {
        Date date = parseDate(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * The name shown for the sender of a feedback message. The signed-in tester's own messages
     * carry the user id the app sends with its replies and are shown as "me"; any other sender is
     * shown as given.
     */
    public static String getSenderName(Context context, String sender) {
        if (!isEmpty(sender) && sender.equals(UserAccountManager.getInstance().getUserId())) {
            return context.getString(R.string.me);
        }
        return sender == null ? "" : sender;
    }

    /**
     * True when a path or URL from the server holds nothing to load: null, empty or "null".
     */
    public static boolean isPlaceholder(String path) {
        return isEmpty(path) || "null".equals(path);
    }

    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && PHONE_NUMBER.matcher(phone).matches();
    }

    /**
     * True when the package has an activity for the action.
     */
    public static boolean hasActivityForAction(Context context, String action, String packageName) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Makes the resources of the context use this language.
     */
    public static void setLocale(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void setListViewHeight(ListView listView) {
        adjustListViewHeight(listView);
    }

    public static void showSoftInput(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * True while the input method is attached to a view of the app.
     */
    public static boolean isSoftInputActive(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager != null && manager.isActive();
    }
}
