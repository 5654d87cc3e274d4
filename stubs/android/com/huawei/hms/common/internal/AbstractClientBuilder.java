/*
 * Stand-in for com.huawei.hms.common.internal.AbstractClientBuilder of the HMS Core SDK (not
 * served by any registry): builds a kit's client for HuaweiApi.
 */
package com.huawei.hms.common.internal;

import android.content.Context;

import com.huawei.hms.api.Api;

public abstract class AbstractClientBuilder<C extends BaseHmsClient, O extends Api.ApiOptions> {
    public abstract C buildClient(Context context, ClientSettings clientSettings,
            BaseHmsClient.OnConnectionFailedListener connectionFailedListener,
            BaseHmsClient.ConnectionCallbacks connectionCallbacks);
}
