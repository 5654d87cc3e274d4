/*
 * Stand-in for com.huawei.hms.common.internal.BaseHmsClient of the HMS Core SDK (not served by any
 * registry). The real client binds to HMS Core over IPC; here HMS Core is answered in-process (see
 * com.huawei.hms.common.KpmsService), so there is no connection that could fail or be suspended
 * and neither listener is ever called.
 */
package com.huawei.hms.common.internal;

import android.content.Context;

public abstract class BaseHmsClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
    }

    public BaseHmsClient(Context context, ClientSettings clientSettings,
            OnConnectionFailedListener connectionFailedListener, ConnectionCallbacks connectionCallbacks) {
    }

    /**
     * The lowest HMS Core version this client needs; 0, as the in-process stand-in has no version.
     */
    public int getMinApkVersion() {
        return 0;
    }
}
