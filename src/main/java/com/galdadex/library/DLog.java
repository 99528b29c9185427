/*
 * Passes error messages straight to Android's Log.e under the caller's tag.
 */
package com.galdadex.library;

import android.util.Log;

/**
 * Log for the device readers.
 */
public class DLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
