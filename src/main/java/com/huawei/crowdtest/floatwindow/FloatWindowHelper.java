/*
 * Detects the app currently in the foreground and checks whether this app may draw floating
 * windows, with toast messages for when it may not. updateForegroundApp reads recent usage data
 * and writes the static foregroundPackage and foregroundActivity fields, which the getters return
 * until the next successful update. Both fields start empty, and the activity is set only on
 * Android 10 and later. The permission checks use AppOpsManager, partly through reflection on its
 * methods, or query two vendor content providers for a stored mode. The toast helpers pick a
 * message resource by SDK level and device manufacturer.
 */
package com.huawei.crowdtest.floatwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.deveco.crowdtest.R;
import com.huawei.util.Logger2;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeMap;

public class FloatWindowHelper {
    /**
     * This value is shared by all callers, and a failed or empty query leaves the previous value
     * in place, so it may describe an app seen earlier.
     */
    private static String foregroundPackage = "";
    private static String foregroundActivity = "";

    public static String getForegroundPackage() {
        return foregroundPackage;
    }

    public static String getForegroundActivity() {
        return foregroundActivity;
    }

    /**
     * Checks the usage-access grant that the update methods rely on. Only MODE_ALLOWED counts, so
     * a default mode reads as not granted.
     */
    public static boolean hasUsageStatsPermission(Activity context) {
        if (context == null) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    public static void updateForegroundApp(Context context) {
        // Android 10 and later use the event stream, which also yields the activity class; older
        // versions use aggregated usage stats.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            updateForegroundAppApi29(context);
        } else {
            updateForegroundAppLegacy(context);
        }
    }

    private static void updateForegroundAppLegacy(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return;
        }
        long endTime = System.currentTimeMillis();
        // Looks back 10 seconds (10000 ms) from now; an empty result leaves foregroundPackage
        // unchanged.
        long beginTime = endTime - 1000 * 10;
        int interval = UsageStatsManager.INTERVAL_BEST;
        List<UsageStats> stats = manager.queryUsageStats(interval, beginTime, endTime);
        if (stats == null || stats.isEmpty()) {
            return;
        }
        // First entry that is neither the package installer nor the system itself
        int usedMax = -1;
        for (int i = 0; i < stats.size(); i++) {
            if (!(stats.get(i).getPackageName().equals("com.android.packageinstaller")
                    || stats.get(i).getPackageName().equals("android"))) {
                usedMax = i;
                break;
            }
        }
        // Every entry was the installer or the system package, so there is nothing to report.
        if (usedMax == -1) {
            return;
        }
        // Keeps a running maximum of lastTimeUsed, skipping the installer, the system package and
        // entries never used, and ties keep the earlier entry. Example: [android at 900, A at 800,
        // B at 950] starts at A and ends at B.
        for (int j = usedMax; j < stats.size(); j++) {
            if (stats.get(j).getLastTimeUsed() <= stats.get(usedMax).getLastTimeUsed()
                    || stats.get(j).getPackageName().equals("com.android.packageinstaller")
                    || stats.get(j).getPackageName().equals("android")
                    || stats.get(j).getLastTimeUsed() == 0) {
                continue;
            }
            usedMax = j;
        }
        foregroundPackage = stats.get(usedMax).getPackageName();
    }

    private static void updateForegroundAppApi29(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return;
        }
        long timeEnd = System.currentTimeMillis();
        // Uses a five-second window; if no event falls inside it, both fields keep their previous
        // values.
        long timeBegin = timeEnd - 5 * 1000;
        UsageEvents events = manager.queryEvents(timeBegin, timeEnd);
        TreeMap<Long, UsageEvents.Event> eventMap = new TreeMap<>();
        UsageEvents.Event event;
        if (events != null) {
            while (events.hasNextEvent()) {
                // A new Event per read is needed because the map stores references; reusing one
                // object would leave every entry pointing at the last event read. Events with the
                // same millisecond timestamp overwrite each other, so the later one is kept.
                event = new UsageEvents.Event();
                if (events.getNextEvent(event)) {
                    eventMap.put(event.getTimeStamp(), event);
                }
            }
        }
        if (eventMap.isEmpty()) {
            return;
        }
        // Newest events first; the first foreground move found is the current app
        NavigableSet<Long> keyList = eventMap.navigableKeySet();
        for (Iterator iterator = keyList.descendingIterator(); iterator.hasNext(); ) {
            Long key = (Long) iterator.next();
            event = eventMap.get(key);
            // Foreground moves by the system UI package are skipped, and an empty class name
            // leaves the previous activity in place.
            if (event != null && event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                    && !event.getPackageName().equals("com.android.systemui")) {
                foregroundPackage = event.getPackageName();
                if (!TextUtils.isEmpty(event.getClassName())) {
                    foregroundActivity = event.getClassName();
                }
                break;
            }
        }
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        if ("".equals(serviceName) || serviceName == null) {
            return false;
        }
        boolean isWork = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services returned by the system are compared, by exact class
        // name, so a running service beyond them reads as false.
        List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                isWork = true;
            }
        }
        return isWork;
    }

    public static void showFloatWindowFailToast(Context context) {
        // SDK 21 and 22 get the first message, 23 to 25 the second, and any other level the
        // generic one.
        switch (DeviceInfo.getSdkVersion()) {
            case 21:
            case 22:
                Toast.makeText(context, context.getString(R.string.failed_to_open_floatwindow1),
                        Toast.LENGTH_LONG).show();
                break;
            case 23:
            case 24:
            case 25:
                Toast.makeText(context, context.getString(R.string.failed_to_open_floatwindow2),
                        Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(context, context.getString(R.string.failed_to_open_floatwindow),
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    public static void showFloatWindowToast(Context context) {
        String brand = DeviceInfo.getManufacturer();
        int sdkVersion = DeviceInfo.getSdkVersion();
        // For the one manufacturer compared here, SDK 21 shows the generic message, 22 shows the
        // third message and any other level shows nothing. Every other manufacturer gets the
        // generic message.
        if ("OPPO".equalsIgnoreCase(brand)) {
            if (sdkVersion == 21) {
                Toast.makeText(context, context.getString(R.string.failed_to_open_floatwindow),
                        Toast.LENGTH_LONG).show();
            } else if (sdkVersion == 22) {
                Toast.makeText(context, context.getString(R.string.failed_to_open_floatwindow3),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.failed_to_open_floatwindow),
                    Toast.LENGTH_LONG).show();
        }
    }

    public static boolean checkFloatWindowPermission(Context ctx) {
        // AppOpsManager exists only from KitKat on, so older versions report true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOpForPermission(ctx, 24);
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOpForPermission(Context ctx, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOp with integer arguments is looked up reflectively; if it is missing,
                // inaccessible or throws, the exception is logged and the method returns false.
                // Any mode other than MODE_ALLOWED also gives false.
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                Object o = method.invoke(manager, op, Binder.getCallingUid(), ctx.getPackageName());
                if ((Integer) o != AppOpsManager.MODE_ALLOWED) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                Logger2.error(e.getStackTrace());
            }
        } else {
            Logger2.error("Below API 19 cannot invoke!");
        }
        return false;
    }

    // Reads the float window mode from the iQOO secure provider, falling back to the vivo permission manager
    public static int getFloatWindowMode(Context mContext) {
        if (mContext == null) {
            throw new IllegalArgumentException("context is null");
        }
        String pkgName = mContext.getPackageName();
        Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgName};
        Cursor query = mContext.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (query != null) {
            query.getColumnNames();
            // The currentlmode value of a matching row is returned as is, and the cursor is closed
            // on both paths before returning.
            if (query.moveToFirst()) {
                int flag = query.getInt(query.getColumnIndex("currentlmode"));
                query.close();
                return flag;
            }
            query.close();
            return getVivoFloatWindowMode(mContext);
        }
        return getVivoFloatWindowMode(mContext);
    }

    /**
     * Queries a second provider, keyed on this package in the pkgname column. It returns the row's
     * currentmode value, or 1 when the provider yields no cursor or no matching row.
     */
    private static int getVivoFloatWindowMode(Context mContext) {
        String pkgName = mContext.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgName};
        Cursor query = mContext.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (query != null) {
            if (query.moveToFirst()) {
                int flag = query.getInt(query.getColumnIndex("currentmode"));
                query.close();
                return flag;
            }
            query.close();
            return 1;
        }
        return 1;
    }

    public static boolean checkOpNoThrowPermission(Context mContext) {
        boolean isGranted = false;
        AppOpsManager appOpsManager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Looks up checkOpNoThrow reflectively and calls it with an integer op code and this
            // process's uid. Only a result of 0, the value of MODE_ALLOWED, counts as granted, and
            // any reflection failure gives false.
            Method checkOpNoThrow = appOpsManager.getClass().getMethod("checkOpNoThrow",
                    int.class, int.class, String.class);
            int checkTemp = (Integer) checkOpNoThrow.invoke(appOpsManager
                    , 10021, android.os.Process.myUid(), mContext.getPackageName());
            if (checkTemp == 0) {
                isGranted = true;
            }
        } catch (Exception e) {
            Logger2.error("not support");
            isGranted = false;
        }
        return isGranted;
    }

}
