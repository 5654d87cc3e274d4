/*
 * Stand-in for com.huawei.hms.common.HuaweiApi of the HMS Core SDK (not served by any registry):
 * the base of a kit's API object. doWrite sends one request to HMS Core and hands the reply to the
 * request's doExecute; HMS Core itself is not on the device, and its kit package service is
 * answered in-process by KpmsService.
 */
package com.huawei.hms.common;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;

public class HuaweiApi<O extends Api.ApiOptions> {
    private final Context context;
    private final AbstractClientBuilder<?, O> clientBuilder;
    private BaseHmsClient client;
    private int apiLevel;
    private int kitSdkVersion;

    public HuaweiApi(Context context, Api<O> api, O options, AbstractClientBuilder<?, O> clientBuilder) {
        this.context = context;
        this.clientBuilder = clientBuilder;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public void setKitSdkVersion(int kitSdkVersion) {
        this.kitSdkVersion = kitSdkVersion;
    }

    @SuppressWarnings("unchecked")
    protected <C extends BaseHmsClient, R> Task<R> doWrite(final TaskApiCall<C, R> call) {
        final TaskCompletionSource<R> tcs = new TaskCompletionSource<>();
        synchronized (this) {
            if (client == null) {
                client = clientBuilder.buildClient(context, new ClientSettings(), null, null);
            }
        }
        final C callClient = (C) client;
        KpmsService.request(context, call.getUri(), call.getRequestJson(), new KpmsService.Reply() {
            @Override
            public void send(ResponseErrorCode errorCode, String body) {
                call.onResponse(callClient, errorCode, body, tcs);
            }
        });
        return tcs.getTask();
    }
}
