package com.huawei.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;

public class HtmlUtils {

    /**
     * Plain text of an HTML fragment: tags dropped, entities decoded. Null gives "".
     */
    public static String htmlToText(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        return Html.fromHtml(html).toString();
    }

    /**
     * For onRequestPermissionsResult: true when the first requested permission is the given one
     * and it was granted. Empty arrays (a cancelled request) give false.
     */
    public static boolean isFirstEntryMatch(String[] permissions, int[] grantResults, String permission) {
        if (permissions == null || grantResults == null || permissions.length == 0 || grantResults.length == 0) {
            return false;
        }
        return permission.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
