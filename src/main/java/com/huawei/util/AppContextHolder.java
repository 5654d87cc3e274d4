/*
 * Holds the Application and a Context in static fields so code without a context, such as
 * ToastUtil, can reach them. init must run before either getter, and each getter throws
 * NullPointerException while its field is still null; calling init again replaces both values.
 */
package com.huawei.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void init(Application application, Context appContext) {
        AppContextHolder.application = application;
        AppContextHolder.appContext = appContext;
    }

    public static Application getApplication() {
        if (application == null) {
            throw new NullPointerException("u should init first");
        }
        return application;
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new NullPointerException("u should init first");
        }
        return appContext;
    }
}
