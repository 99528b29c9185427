/*
 * Owns the ECG driver for the life of the service. onCreate clears StaticReceive and builds a
 * BloodPressureMeter that reports to StaticReceive.listener and sends through MyBluetoooth.write.
 * It then starts the meter and registers it as the link's driver. onDestroy undoes this in reverse
 * order, dropping the link before detaching and stopping the driver.
 */
package com.ValvoTix.lr.Ecg.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ValvoTix.lr.Ecg.MyBluetoooth;
import com.galdadex.library.IOReaderSender;

import unnamed.BloodPressureMeter;

/**
 * Runs the ECG device's driver while the ECG screen is open: the link's bytes go in, its wave and
 * diagnosis go to StaticReceive. The "disconnect" broadcast drops the link.
 */
public class ReceiveService extends Service {
    private BloodPressureMeter mMeter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only disconnects when the link reports itself connected; the intent's content is not
            // read.
            if (MyBluetoooth.isConnected) MyBluetoooth.disconnect();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        StaticReceive.clear();
        mMeter = new BloodPressureMeter(StaticReceive.listener, new IOReaderSender() {
            @Override
            public int toRead(byte[] buffer) {
                // toRead always returns 0: bytes are pushed to the driver by MyBluetoooth's
                // notification callback rather than pulled.
                return 0;
            }

            @Override
            public void toSend(byte[] data) {
                MyBluetoooth.write(data);
            }
        });
        mMeter.toStart();
        // The meter is started before it is registered, so no bytes reach it before toStart.
        MyBluetoooth.setDevice(mMeter);
        registerReceiver(receiver, new IntentFilter("disconnect"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        MyBluetoooth.disconnect();
        MyBluetoooth.setDevice(null);
        mMeter.toStop();
    }
}
