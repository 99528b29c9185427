/*
 * Wraps the adapter's BluetoothLeScanner for one timed scan at a time. scanLeDevice(true) starts
 * scanning and schedules its own stop after SCAN_PERIOD on the main looper. scanLeDevice(false)
 * stops the scan early. mScanning guards both directions, so repeated calls do nothing. Each scan
 * result becomes a broadcast, so one device may be broadcast many times in a scan.
 */
package com.ValvoTix.lr.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/**
 * Scans for BLE devices for SCAN_PERIOD ms and broadcasts each device found (ACTION_DEVICE_FOUND,
 * with the device in BluetoothDevice.EXTRA_DEVICE) to the receivers registered with
 * makeGattUpdateIntentFilter().
 */
public class BLEManager {
    public static final String ACTION_DEVICE_FOUND = "com.ValvoTix.lr.ble.ACTION_DEVICE_FOUND";
    private static final long SCAN_PERIOD = 10000;
    private final Context mContext;
    private final BluetoothAdapter mBluetoothAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mScanning;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // setPackage keeps the broadcast within this app.
            mContext.sendBroadcast(new Intent(ACTION_DEVICE_FOUND)
                    .setPackage(mContext.getPackageName())
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, result.getDevice()));
        }
    };

    public BLEManager(Context context, BluetoothAdapter adapter) {
        mContext = context;
        mBluetoothAdapter = adapter;
    }

    public void scanLeDevice(boolean enable) {
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        // With no scanner, as when Bluetooth is off, the call does nothing and mScanning is
        // unchanged.
        if (scanner == null) return;
        if (enable && !mScanning) {
            // After 10000 ms the timer calls scanLeDevice(false), which finds mScanning true and
            // stops the scan.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanLeDevice(false);
                }
            }, SCAN_PERIOD);
            mScanning = true;
            scanner.startScan(mScanCallback);
        } else if (!enable && mScanning) {
            mScanning = false;
            scanner.stopScan(mScanCallback);
        }
    }

    public static IntentFilter makeGattUpdateIntentFilter() {
        return new IntentFilter(ACTION_DEVICE_FOUND);
    }
}
