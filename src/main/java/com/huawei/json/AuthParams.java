package com.huawei.json;

import com.huawei.account.UserAccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The login headers the server checks: the same "token" and "userId" that HttpUtils sends with
 * uploads. Used for JSON requests (TokenRequest), images and videos.
 */
public class AuthParams {
    private static final AuthParams instance = new AuthParams();

    private AuthParams() {
        // private
    }

    public static AuthParams getInstance() {
        return instance;
    }

    /**
     * Returns a new map on every call, read from the stored account at that moment, so callers may
     * add to it.
     */
    public Map<String, String> buildTokenParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserAccountManager.getInstance().getAccessToken());
        params.put("userId", UserAccountManager.getInstance().getUserId());
        return params;
    }
}
