// Stand-in for the camera cloud SDK's log helper, over android.util.Log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void verboseLog(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printErrStackTrace(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
