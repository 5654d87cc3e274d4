package com.huawei.util;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's log, written to android.util.Log under one tag. init sets the tag and whether debug
 * messages are written; until then the tag is "Logger2" and debug messages are written.
 */
public class Logger2 {
    private static String tag = "Logger2";

    private static boolean debugEnabled = true;

    /**
     * @param debug whether debug messages are written; info, warn and error always are
     * @param logTag the tag of every message
     */
    public static void init(boolean debug, String logTag) {
        debugEnabled = debug;
        tag = logTag;
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * The two parts are written as one message, the second right after the first.
     */
    public static void info(String msg, String value) {
        info(msg + value);
    }

    public static void warn(Object msg) {
        Log.w(tag, toText(msg));
    }

    public static void error(Object msg) {
        Log.e(tag, toText(msg));
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    /**
     * Written under the given tag instead of the app's one.
     */
    public static void logInfo(String logTag, String msg) {
        Log.i(logTag, String.valueOf(msg));
    }

    public static void logMessage(String msg) {
        info(msg);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void logException(Throwable e) {
        error(e);
    }

    public static void printException(Throwable e) {
        error(e);
    }

    /**
     * A throwable gives its stack trace and an array its elements, so that callers passing
     * e.getStackTrace() get the frames. Null gives "null", which Log accepts.
     */
    private static String toText(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        if (msg instanceof Object[]) {
            return Arrays.toString((Object[]) msg);
        }
        return String.valueOf(msg);
    }
}
