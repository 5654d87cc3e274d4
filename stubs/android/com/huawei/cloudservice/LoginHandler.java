/*
 * Stand-in for com.huawei.cloudservice.LoginHandler of the HwID account SDK (not served by any
 * registry): receives the result of an account selection.
 */
package com.huawei.cloudservice;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface LoginHandler {
    void onLogin(CloudAccount[] cloudAccounts, int index);

    void onFinish(CloudAccount[] cloudAccounts);

    void onLogout(CloudAccount[] cloudAccounts, int index);

    void onError(ErrorStatus errorStatus);
}
