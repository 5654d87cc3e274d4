package com.huawei.json;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A string request whose map is sent as the form body of a POST.
 */
public class FormRequest extends StringRequest {
    private final Map<String, String> params;

    public FormRequest(int method, String url, Map<String, String> params, Listener<String> listener,
            ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
