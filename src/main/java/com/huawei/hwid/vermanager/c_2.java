/*
 * Static shortcuts that return VersionManager's d_2 object and build a WebViewClient from a
 * context and click handler.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;
import android.webkit.WebViewClient;

public abstract class c_2 {
    public static d_2 a() {
        return VersionManager.b();
    }

    public static WebViewClient a(Context context, com.huawei.cloudservice.a_2 mClick) {
        return new a_2(context, mClick);
    }
}
