/*
 * Stand-in for com.huawei.cloudservice.CloudRequestHandler of the HwID account SDK (not served by
 * any registry): receives the result of one account request.
 */
package com.huawei.cloudservice;

import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface CloudRequestHandler {
    void onFinish(Bundle bundle);

    void onError(ErrorStatus errorStatus);
}
