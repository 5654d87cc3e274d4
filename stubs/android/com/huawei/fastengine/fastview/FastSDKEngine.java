/*
 * Stand-in for com.huawei.fastengine.fastview.FastSDKEngine of the quick app SDK (not served by
 * any registry). It hands both jobs to whatever app on the device takes them:
 * - downloadEngine opens the engine's download URL (a browser downloads it); the callback gets 0
 *   when an app took the URL, -1 when none did;
 * - launchFastAppFromAppGallery opens "hap://app/<package>", the link a quick app engine answers.
 */
package com.huawei.fastengine.fastview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.huawei.fastengine.fastview.startfastappengine.bean.RpkInfo;

public class FastSDKEngine {
    private static final String TAG = "FastSDKEngine";

    public interface DownloadCallback {
        void onResult(int result);
    }

    private FastSDKEngine() {
    }

    public static void downloadEngine(Context context, String url, DownloadCallback callback) {
        callback.onResult(view(context, Uri.parse(url)) ? 0 : -1);
    }

    public static void launchFastAppFromAppGallery(Context context, RpkInfo rpkInfo) {
        view(context, Uri.parse("hap://app/" + rpkInfo.getPackageName()));
    }

    private static boolean view(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + uri);
            return false;
        }
    }
}
