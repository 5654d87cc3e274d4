/*
 * Stand-in for the kit package service of HMS Core (the device program, reached over IPC by the
 * HMS Core SDK; neither is served by any registry). Part of the HuaweiApi stand-in, not an SDK
 * class. It answers the two requests of com.huawei.hms.kitinstall:
 * - "kpms.getFileUri" with a body "-<package>-<version>" (isKitInstalled): error_code 106 when the
 *   package is installed with at least that versionCode, else 107 (the app then sees 0 or 70);
 * - "kpms.getFileUri" with a JSON array of APK paths (installKit): for each path, a file URI in
 *   the cache folder "kits" to copy the kit to;
 * - "kpms.installKits" with a JSON array of the copied file names: without HMS Core the kit cannot
 *   be installed silently, so the copies go to the system package installer (one session, the
 *   user confirms), and the answer follows the installer's result: error_code 0 once installed,
 *   105 (install failed) when it fails or the user cancels. The copies are deleted afterwards.
 * A body that does not parse gets error_code 100 (parameter invalid).
 */
package com.huawei.hms.common;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.huawei.hms.common.internal.ResponseErrorCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class KpmsService {
    private static final String TAG = "KpmsService";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String ACTION_INSTALL_STATUS = ".kpms.INSTALL_STATUS";
    private static final String KIT_DIR = "kits";

    interface Reply {
        void send(ResponseErrorCode errorCode, String body);
    }

    private KpmsService() {
    }

    static void request(Context context, String uri, String body, Reply reply) {
        try {
            if ("kpms.getFileUri".equals(uri) && body.startsWith("[")) {
                answer(reply, getFileUris(context, new JSONArray(body)));
            } else if ("kpms.getFileUri".equals(uri)) {
                answer(reply, checkInstalled(context, body));
            } else if ("kpms.installKits".equals(uri)) {
                installKits(context, new JSONArray(body), reply);
            } else {
                answer(reply, errorIntent(100));
            }
        } catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
            Log.w(TAG, uri + " bad request: " + e.getMessage());
            answer(reply, errorIntent(100));
        }
    }

    private static void answer(Reply reply, Intent intent) {
        reply.send(new ResponseErrorCode(0, intent), String.valueOf(intent.getExtras()));
    }

    private static Intent errorIntent(int errorCode) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ERROR_CODE, errorCode);
        return intent;
    }

    private static Intent checkInstalled(Context context, String kitInfo) {
        // "-<package>-<version>": package names hold no dash, so the last dash starts the version.
        int dash = kitInfo.lastIndexOf('-');
        String packageName = kitInfo.substring(1, dash);
        int minVersion = Integer.parseInt(kitInfo.substring(dash + 1));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return errorIntent(info.versionCode >= minVersion ? 106 : 107);
        } catch (PackageManager.NameNotFoundException e) {
            return errorIntent(107);
        }
    }

    private static Intent getFileUris(Context context, JSONArray paths) throws JSONException {
        File dir = new File(context.getCacheDir(), KIT_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return errorIntent(104);
        }
        Intent intent = errorIntent(0);
        for (int i = 0; i < paths.length(); i++) {
            String path = paths.getString(i);
            intent.putExtra(path, Uri.fromFile(new File(dir, new File(path).getName())));
        }
        return intent;
    }

    private static void installKits(final Context context, JSONArray names, final Reply reply)
            throws JSONException {
        final List<File> kits = new ArrayList<>();
        File dir = new File(context.getCacheDir(), KIT_DIR);
        for (int i = 0; i < names.length(); i++) {
            kits.add(new File(dir, names.getString(i)));
        }
        // Writing the session copies the files, so it runs off the caller's (main) thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    commitSession(context.getApplicationContext(), kits, reply);
                } catch (IOException | SecurityException e) {
                    Log.w(TAG, "install session failed: " + e.getMessage());
                    deleteAll(kits);
                    answer(reply, errorIntent(105));
                }
            }
        }).start();
    }

    private static void commitSession(final Context context, final List<File> kits, final Reply reply)
            throws IOException {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            for (File kit : kits) {
                InputStream in = new FileInputStream(kit);
                OutputStream out = session.openWrite(kit.getName(), 0, kit.length());
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    session.fsync(out);
                } finally {
                    in.close();
                    out.close();
                }
            }
            String action = context.getPackageName() + ACTION_INSTALL_STATUS + sessionId;
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                            PackageInstaller.STATUS_FAILURE);
                    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(confirm);
                        return;
                    }
                    ctx.unregisterReceiver(this);
                    Log.i(TAG, "install status " + status + " "
                            + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                    deleteAll(kits);
                    answer(reply, errorIntent(status == PackageInstaller.STATUS_SUCCESS ? 0 : 105));
                }
            }, new IntentFilter(action));
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 31) {
                // The installer adds the status extras, so the intent must stay mutable.
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            PendingIntent statusIntent = PendingIntent.getBroadcast(context, sessionId,
                    new Intent(action).setPackage(context.getPackageName()), flags);
            session.commit(statusIntent.getIntentSender());
        } catch (IOException | RuntimeException e) {
            session.abandon();
            throw e;
        } finally {
            session.close();
        }
    }

    private static void deleteAll(List<File> kits) {
        for (File kit : kits) {
            if (kit.exists() && !kit.delete()) {
                Log.w(TAG, "could not delete " + kit);
            }
        }
    }
}
