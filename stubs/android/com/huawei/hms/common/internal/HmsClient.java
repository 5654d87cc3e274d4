/*
 * Stand-in for com.huawei.hms.common.internal.HmsClient of the HMS Core SDK (not served by any
 * registry): the base of a kit's client; see BaseHmsClient.
 */
package com.huawei.hms.common.internal;

import android.content.Context;

public class HmsClient extends BaseHmsClient {
    public HmsClient(Context context, ClientSettings clientSettings,
            OnConnectionFailedListener connectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, connectionFailedListener, connectionCallbacks);
    }
}
