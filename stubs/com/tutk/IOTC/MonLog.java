// Stand-in for the P2P camera SDK's log helper (com.tutk.IOTC, not served).
package com.tutk.IOTC;

import android.util.Log;

public class MonLog {
    public static void I(String tag, String msg) {
        Log.i(tag, msg);
    }
}
