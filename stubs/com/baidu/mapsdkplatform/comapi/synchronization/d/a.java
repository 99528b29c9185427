// Stand-in for the Baidu map SDK's log helper (com.baidu, a vendor jar that no registry serves),
// called by the SDK fragment in src/main: a(tag, message, error) logs an error.
package com.baidu.mapsdkplatform.comapi.synchronization.d;

import android.util.Log;

public final class a {
    public static void a(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
