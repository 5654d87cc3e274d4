/*
 * Stand-in for com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper of the HMS account SDK
 * (not served by any registry): builds HuaweiIdAuthParams from a base.
 */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {
    private boolean accessToken;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        this.accessToken = params.isAccessToken();
    }

    /**
     * Asks for an ID token. AuthHuaweiId carries none in the stand-in (the app reads only the
     * access token), so nothing is recorded.
     */
    public HuaweiIdAuthParamsHelper setIdToken() {
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(accessToken);
    }
}
