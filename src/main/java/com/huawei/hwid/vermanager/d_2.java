/*
 * Abstract base with six string fields that start empty, plus abstract request-client and text
 * lookups left to subclasses; d is the only concrete method.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hwid.core.d.m;

public abstract class d_2 {
    String a = "";
    String b = "";
    String c = "";
    String d = "";
    String e_3 = "";
    String f = "";

    public String d(Context context, int remainNum) {
        // Passes m.a the text for remainNum, the escaped {0} token and its substitute: the number
        // itself when it lies in 1..999, otherwise an empty string. So 5 gives "5", while 0 or
        // 1000 give "".
        return m.a(com.huawei.hwid.d.b_2.a().b(context, remainNum), new String[]{"\\{0\\}", remainNum >= 1 && remainNum <= 999 ? String.valueOf(remainNum) : ""});
    }

    public abstract RestClient a(Context context, String str, int i, int j);

    public abstract String a();

    public abstract String a(Context context);

    public abstract String a(Context context, int i);

    public abstract String b(Context context, int i);

    public abstract String c(Context context, int i);
}
