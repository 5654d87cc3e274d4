package com.huawei.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.StoragePaths;
import com.huawei.util.AesCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every JSON request carries the login headers; the caller's map goes to the headers of a GET and
 * to the form body of a POST.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRequestTest {

    @Test
    public void sendsTheLoginWithEveryRequestAndTheMapAsGetHeadersOrPostForm() throws AuthFailureError {
        BetaTestApplication.getInstance().getSharedPreferences("user_account_info", Context.MODE_PRIVATE)
                .edit().putString("use_access_token", AesCrypto.encryptHex("tok", StoragePaths.dataDir))
                .putString("user_id", AesCrypto.encryptHex("42", StoragePaths.dataDir)).commit();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("page", "1");

        Map<String, String> getHeaders = new TokenRequest(Method.GET, "http://127.0.0.1/x", map, null, null)
                .getHeaders();
        assertEquals("tok", getHeaders.get("token"));
        assertEquals("42", getHeaders.get("userId"));
        assertEquals("1", getHeaders.get("page"));

        TokenRequest post = new TokenRequest(Method.POST, "http://127.0.0.1/x", map, null, null);
        assertEquals("tok", post.getHeaders().get("token"));
        assertFalse(post.getHeaders().containsKey("page"));
        assertTrue(new String(post.getBody()).startsWith("page=1"));
    }
}
