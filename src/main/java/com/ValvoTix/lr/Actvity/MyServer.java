/*
 * onBind returns null, so clients can start this service but not bind to it; it defines no other
 * behaviour.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service started at login for customer "GXRJ"; it keeps the app's process running.
 */
public class MyServer extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
