/*
 * Runs Runnables on the main thread through one Handler bound to the main Looper, created on first
 * use.
 */
package com.huawei.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

public class MainThreadRunner {
    private static Handler mainHandler;

    private static ExecutorService executor;

    public static void postToMain(Runnable r) {
        ensureHandler();
        mainHandler.post(r);
    }

    /**
     * On the main thread the Runnable runs at once and synchronously; from any other thread it is
     * queued, and runOnMain returns before it runs.
     */
    public static void runOnMain(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            postToMain(r);
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Synchronized so that concurrent first calls create only one Handler.
     */
    private synchronized static void ensureHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }
}
