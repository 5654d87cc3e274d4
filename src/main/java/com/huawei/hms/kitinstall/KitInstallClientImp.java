/*
 * Connects the kit install flow to the HMS service through HuaweiApi. Each public call wraps a
 * named service method and its string body in a KitInstallTaskApiCall and submits it with doWrite,
 * returning the resulting Task. The builder carries the KitInstallManager into every client it
 * builds, so the connection's suspension handler can report code 60 to that manager. The callbacks
 * passed with each call only log the response body; results reach the caller through the Task.
 */
package com.huawei.hms.kitinstall;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.framework.common.Logger;

import java.util.List;

import org.json.JSONArray;

class KitInstallClientImp extends HuaweiApi<KitInstallClientImp.KitInstallOptions> implements KitInstallClient {
    private static final String GET_FILE_URI = "kpms.getFileUri";
    private static final String INSTALL_KITS = "kpms.installKits";
    private static final Api<KitInstallOptions> PUB_TEST_OPTIONS_API = new Api<>("KitInstall.API");
    /**
     * The manager of this client; its own connection passes the suspension reports to it.
     */
    private KitInstallManager manager;
    private Context context;

    static class KitInstallOptions implements Api.ApiOptions.HasOptions {
    }

    /**
     * HMS client whose connection callbacks forward to the ones supplied by the framework and, on
     * suspension, also notify the manager.
     */
    static class KitInstallHmsClient extends HmsClient {
        public KitInstallHmsClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener connectionFailedListener, final BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
            // The public constructor passes no manager, so a client built through it only forwards
            // and logs suspensions.
            this(context, clientSettings, connectionFailedListener, connectionCallbacks, null);
        }

        private KitInstallHmsClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener connectionFailedListener, final BaseHmsClient.ConnectionCallbacks connectionCallbacks, final KitInstallManager connectionManager) {
            // Wraps the framework's callbacks instead of passing them directly, so a suspension
            // can be reported to the manager after the framework has been told.
            super(context, clientSettings, connectionFailedListener, new BaseHmsClient.ConnectionCallbacks() {
                public void onConnected() {
                    connectionCallbacks.onConnected();
                }

                public void onConnectionSuspended(int cause) {
                    connectionCallbacks.onConnectionSuspended(cause);
                    Logger.i("kit_install_sdk", "KitInstallHmsClient onConnectionSuspended " + cause);
                    if (connectionManager != null) {
                        // Code 60 is the connection error code; KitInstallCode maps it to 80
                        // before the app's callback sees it.
                        connectionManager.callBack(60, null);
                    }
                }
            });
        }

        public int getMinApkVersion() {
            return super.getMinApkVersion();
        }
    }

    /**
     * Builder handed to HuaweiApi; buildClient uses the private constructor, so every client it
     * creates holds the manager.
     */
    static class KitInstallClientBuilder extends AbstractClientBuilder<KitInstallHmsClient, KitInstallOptions> {
        private final KitInstallManager connectionManager;

        KitInstallClientBuilder(KitInstallManager connectionManager) {
            this.connectionManager = connectionManager;
        }

        public KitInstallHmsClient buildClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener connectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
            return new KitInstallHmsClient(context, clientSettings, connectionFailedListener, connectionCallbacks, connectionManager);
        }
    }

    KitInstallClientImp(Context context, KitInstallManager connectionManager) {
        // The options object carries no fields; the builder is what links each connection to the
        // manager.
        super(context, PUB_TEST_OPTIONS_API, new KitInstallOptions(), new KitInstallClientBuilder(connectionManager));
        this.context = context;
        manager = connectionManager;
    }

    public Task<KitInstallOutBean> getFileUri(String json) {
        return doWrite(new KitInstallTaskApiCall(GET_FILE_URI, json, new Callback() {
            public void notify(String result) {
                Logger.i("kit_install_sdk", "getFileUri callback result notify " + result);
            }
        }));
    }

    public Task<KitInstallOutBean> installKits(List<String> apkNameList) {
        // The file names are sent as a JSON array string, e.g. ["a.apk","b.apk"] for two names.
        return doWrite(new KitInstallTaskApiCall(INSTALL_KITS, new JSONArray(apkNameList).toString(), new Callback() {
            public void notify(String result) {
                Logger.i("kit_install_sdk", "installKit callback result notify " + result);
            }
        }));
    }
}
