/*
 * Stand-in for com.huawei.hms.common.internal.TaskApiCall of the HMS Core SDK (not served by any
 * registry): one request to HMS Core (API name and JSON body); the kit turns the reply into the
 * task's result in doExecute.
 */
package com.huawei.hms.common.internal;

import com.huawei.hmf.tasks.TaskCompletionSource;

public abstract class TaskApiCall<C extends BaseHmsClient, R> {
    private final String uri;
    private final String requestJson;

    public TaskApiCall(String uri, String requestJson) {
        this.uri = uri;
        this.requestJson = requestJson;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public void onResponse(C client, ResponseErrorCode errorCode, String responseBody,
            TaskCompletionSource<R> tcs) {
        doExecute(client, errorCode, responseBody, tcs);
    }

    protected abstract void doExecute(C client, ResponseErrorCode errorCode, String responseBody,
            TaskCompletionSource<R> tcs);
}
