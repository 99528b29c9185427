// Stand-in for the camera cloud SDK's HTTP stack set-up; RestfulUtils needs nothing from it.
package com.videogo.util;

import android.app.Application;

public class HttpUtils {
    public static void init(Application application) {
    }
}
