/*
 * Stand-in for com.huawei.hms.support.hwid.result.AuthHuaweiId of the HMS account SDK (not served
 * by any registry): the signed-in account; the app reads only its access token.
 */
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String accessToken;

    public AuthHuaweiId(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The access token, null unless the sign-in asked for one.
     */
    public String getAccessToken() {
        return accessToken;
    }
}
