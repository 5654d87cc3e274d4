/*
 * Public entry point of the kit install flow, reporting every outcome through one
 * KitInstallCallBack after mapping the code with KitInstallCode. isKitInstalled asks the service
 * about one kit and reports its answer. installKit runs a chain: check the APK paths locally, ask
 * the service for a destination Uri per path with getFileUri, copy each file to its Uri with
 * FileUtil, then call installKits with file names taken from those Uris. Each step starts only
 * from the success listener of the one before, and any failure ends the chain with a single
 * callback.
 */
package com.huawei.hms.kitinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.framework.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class KitInstallManager {
    /**
     * Set on the client when it is built and also returned by each KitInstallTaskApiCall.
     */
    protected static int API_LEVEL = 3;
    private static final String KEY_ERROR_CODE = "error_code";
    protected static int KIT_SDK_VERSION = 40004200;
    private static final String LINE = "-";
    protected static final String TAG = "kit_install_sdk";
    private KitInstallClient client;
    private Context pubContext;
    private KitInstallCallBack pubCallBack;

    /**
     * Builds the HMS client right away; the context and callback serve all later calls, and with a
     * null callback every result is dropped.
     */
    public KitInstallManager(Context context, KitInstallCallBack callBack) {
        this.pubContext = context;
        this.pubCallBack = callBack;
        this.client = getKitInstallClient(this.pubContext);
    }

    private KitInstallClient getKitInstallClient(Context context) {
        // Passes this manager so that a connection suspension reports code 60 through callBack.
        KitInstallClientImp clientImp = new KitInstallClientImp(context, this);
        clientImp.setApiLevel(API_LEVEL);
        clientImp.setKitSdkVersion(KIT_SDK_VERSION);
        return clientImp;
    }

    public void isKitInstalled(String kitName, int kitMinVersion) {
        if (this.pubContext == null) {
            callBack(59, null);
            return;
        }
        // The body is the dash-prefixed name and version, e.g. kit "abc" at version 3 gives
        // "-abc-3".
        String kitInfo = LINE + kitName + LINE + kitMinVersion;
        Task<KitInstallOutBean> task = this.client.getFileUri(kitInfo);
        task.addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                Logger.w(KitInstallManager.TAG, "isKitInstalled onFailure exception:" + e.getMessage());
                KitInstallManager.this.callBack(52, null);
            }
        });
        task.addOnSuccessListener(new OnSuccessListener<KitInstallOutBean>() {
            public void onSuccess(KitInstallOutBean outBean) {
                Logger.i(KitInstallManager.TAG, "isKitInstalled onSuccess callback");
                Intent intent = outBean.intent;
                if (intent == null) {
                    Logger.w(KitInstallManager.TAG, "isKitInstalled intent is null");
                    KitInstallManager.this.callBack(53, null);
                    return;
                }
                // A missing error_code extra reads as 0. An installed kit (106) is reported as 0,
                // which maps to 0; any other code goes through the map, so 107 for not installed
                // becomes 70.
                int errorCode = intent.getIntExtra(KitInstallManager.KEY_ERROR_CODE, 0);
                if (errorCode == 106) {
                    errorCode = 0;
                }
                KitInstallManager.this.callBack(errorCode, intent.getExtras());
            }
        });
    }

    /**
     * Results arrive asynchronously: code 59 for a null context, 51 when a path fails the archive
     * check, 52 when getFileUri fails, and otherwise the outcome of processGetFileUriResult.
     */
    public void installKit(final List<String> kits) {
        if (this.pubContext == null) {
            callBack(59, null);
        } else if (!isAvailableKits(kits)) {
            callBack(51, null);
        } else {
            // The service receives the paths as a JSON array, and its reply is read for one Uri
            // extra keyed by each path.
            JSONArray getKitsInfo = new JSONArray(kits);
            Task<KitInstallOutBean> task = this.client.getFileUri(getKitsInfo.toString());
            task.addOnFailureListener(new OnFailureListener() {
                public void onFailure(Exception e) {
                    Logger.w(KitInstallManager.TAG, "getUri onFailure exception:" + e.getMessage());
                    KitInstallManager.this.callBack(52, null);
                }
            });
            task.addOnSuccessListener(new OnSuccessListener<KitInstallOutBean>() {
                public void onSuccess(KitInstallOutBean outBean) {
                    Logger.i(KitInstallManager.TAG, "getUri onSuccess callback");
                    KitInstallManager.this.processGetFileUriResult(kits, outBean);
                }
            });
        }
    }

    /**
     * A null or empty list passes, so the request still reaches the service and can then end with
     * code 55 when no Uri is matched. Every other path must parse as a package archive with flag
     * 16384; the first one that does not fails the check.
     */
    private boolean isAvailableKits(List<String> kits) {
        if (kits == null || kits.isEmpty()) {
            return true;
        }
        for (String kit : kits) {
            if (this.pubContext.getPackageManager().getPackageArchiveInfo(kit, 16384) == null) {
                return false;
            }
        }
        return true;
    }

    private void processGetFileUriResult(List<String> kits, KitInstallOutBean outBean) {
        Intent intent = outBean.intent;
        if (intent == null) {
            Logger.w(TAG, "onSuccess getFileUri intent is null");
            callBack(53, null);
            return;
        }
        // A nonzero error_code, including one that doExecute put in for a failed call, is reported
        // as is and nothing is copied.
        int errorCode = intent.getIntExtra(KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            callBack(errorCode, intent.getExtras());
            return;
        }
        HashMap<String, Uri> relations = new HashMap();
        ArrayList<String> fileInfos = new ArrayList();
        // Only paths with a Uri extra are kept and any others are skipped silently, so with two
        // paths and one Uri only that one file is copied and installed.
        for (int i = 0; kits != null && i < kits.size(); i++) {
            String key = kits.get(i);
            Uri destination = (Uri) intent.getParcelableExtra(key);
            if (destination != null) {
                relations.put(key, destination);
                // The install call names each copied file by the last segment of its destination
                // Uri, not by its local path.
                fileInfos.add(destination.getLastPathSegment());
            }
        }
        Logger.i(TAG, "copy relations = " + relations.toString());
        // No copy is attempted when nothing matched; code 55 maps to 50.
        if (relations.isEmpty()) {
            callBack(55, null);
        } else if (FileUtil.copyKits(this.pubContext, relations)) {
            executeInstallation(fileInfos);
        } else {
            Logger.e(TAG, "copy kits failed");
            callBack(54, null);
        }
    }

    private void executeInstallation(ArrayList<String> fileInfos) {
        // A null or empty list makes no call and no callback; processGetFileUriResult only calls
        // this with at least one name.
        if (fileInfos != null && !fileInfos.isEmpty()) {
            Task<KitInstallOutBean> future = this.client.installKits(fileInfos);
            future.addOnSuccessListener(new OnSuccessListener<KitInstallOutBean>() {
                public void onSuccess(KitInstallOutBean outBean) {
                    Logger.i(KitInstallManager.TAG, "installKits onSuccess");
                    // Success needs the intent extras to hold error_code 0; a missing error_code
                    // counts as -100, not as success.
                    if (KitInstallManager.this.isInstallSuccess(outBean)) {
                        KitInstallManager.this.callBack(0, outBean.intent.getExtras());
                        return;
                    }
                    Intent intent = outBean.intent;
                    if (intent == null) {
                        Logger.w(KitInstallManager.TAG, "installKits intent is null");
                        KitInstallManager.this.callBack(53, null);
                        return;
                    }
                    // Reports the service's error_code, or -100 when absent, which is not in the
                    // map and becomes 50.
                    KitInstallManager.this.callBack(intent.getIntExtra(KitInstallManager.KEY_ERROR_CODE, -100), intent.getExtras());
                }
            });
            future.addOnFailureListener(new OnFailureListener() {
                public void onFailure(Exception e) {
                    Logger.w(KitInstallManager.TAG, "installKits onFailure exception:" + e.getMessage());
                    KitInstallManager.this.callBack(56, null);
                }
            });
        }
    }

    private boolean isInstallSuccess(KitInstallOutBean outBean) {
        boolean success = false;
        if (outBean == null || outBean.intent == null) {
            return false;
        }
        Bundle bundle = outBean.intent.getExtras();
        if (bundle == null) {
            return false;
        }
        int errorCode = bundle.getInt(KEY_ERROR_CODE, -100);
        Logger.i(TAG, "isInstallSuccess errorCode:" + errorCode + ",bundle:" + bundle);
        if (errorCode == 0) {
            success = true;
        }
        return success;
    }

    /**
     * All results pass through here, from the service listeners and from the connection suspension
     * handler; the raw code is logged and mapped, and the bundle is passed on unchanged.
     */
    protected void callBack(int code, Bundle bundle) {
        if (this.pubCallBack != null) {
            Logger.i(TAG, "install kit code " + code + ",bundle:" + bundle);
            this.pubCallBack.callBack(KitInstallCode.changeErrorInfo(code, bundle), bundle);
        }
    }
}
