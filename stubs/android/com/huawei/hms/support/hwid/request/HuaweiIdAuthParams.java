/*
 * Stand-in for com.huawei.hms.support.hwid.request.HuaweiIdAuthParams of the HMS account SDK (not
 * served by any registry): what a sign-in asks for. Built by HuaweiIdAuthParamsHelper.
 */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(false);

    private final boolean accessToken;

    HuaweiIdAuthParams(boolean accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isAccessToken() {
        return accessToken;
    }
}
