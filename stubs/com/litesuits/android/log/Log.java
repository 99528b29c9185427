// Replacement for the LiteSuits log library (com.litesuits.android.log, not served): logs through
// android.util.Log.
package com.litesuits.android.log;

public class Log {
    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
