package com.huawei.betasdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.huawei.modle.ShareItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sharing plain text with other apps.
 */
public class ShareUtil {

    /**
     * The apps TaskDetailActivity knows a share activity for; it offers these by name and leaves
     * all others to the "more" chooser.
     */
    private static final List<String> SHARE_PACKAGES = Arrays.asList(
            "com.tencent.mm", "com.tencent.mobileqq", "com.whatsapp", "com.facebook.katana",
            "com.twitter.android", "com.huawei.espacev2", "com.sina.weibo");

    private static Intent createTextIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        return intent;
    }

    /**
     * One item (label, icon, package) for each installed known app that receives shared text,
     * in the order of SHARE_PACKAGES.
     */
    public static List<ShareItem> getShareItems(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(createTextIntent(), 0);
        List<ShareItem> items = new ArrayList<>();
        for (String packageName : SHARE_PACKAGES) {
            for (ResolveInfo info : resolveInfos) {
                if (packageName.equals(info.activityInfo.packageName)) {
                    ShareItem item = new ShareItem();
                    item.setName(info.activityInfo.applicationInfo.loadLabel(pm).toString());
                    item.setImag(info.activityInfo.applicationInfo.loadIcon(pm));
                    item.setPackagename(packageName);
                    // ShareAdapter shows no task-type badge for "APP".
                    item.setSource("APP");
                    items.add(item);
                    break;
                }
            }
        }
        return items;
    }

    /**
     * Class names of the package's activities that receive shared text; empty if none.
     */
    public static List<String> getActivityNames(Context context, String packageName) {
        Intent intent = createTextIntent();
        intent.setPackage(packageName);
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    /**
     * Lets the user pick any app to share the text with.
     */
    public static void shareText(Context context, String text, CharSequence title) {
        Intent intent = createTextIntent();
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
