/*
 * Declares a service whose onBind returns null, so binding yields no interface; it holds a frame
 * counter and four flags initialized to true.
 */
package com.minovel.idcard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TestService extends Service {


    private int countFrame = 0;
    private boolean isDetect1 = true;
    private boolean isDetect2= true;
    private boolean isDetect3= true;
    private boolean isDetect4 = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
