package com.huawei.json;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.Map;

/**
 * A FormRequest that also carries the login headers (AuthParams). For a GET the map is sent as
 * extra headers; for a POST it is the form body.
 */
public class TokenRequest extends FormRequest {

    public TokenRequest(int method, String url, Map<String, String> map, Listener<String> listener,
            ErrorListener errorListener) {
        super(method, url, map, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = AuthParams.getInstance().buildTokenParams();
        if (getMethod() == Method.GET && getParams() != null) {
            headers.putAll(getParams());
        }
        return headers;
    }
}
