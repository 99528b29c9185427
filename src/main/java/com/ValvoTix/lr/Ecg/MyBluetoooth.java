/*
 * Holds one process-wide BLE link through FastBle's BleManager, shared through static fields.
 * setDevice() must be called with a driver before connect(); otherwise connect() reports failure
 * at once. After connecting, the driver's service and notify UUIDs pick the characteristic to
 * subscribe to. Each notification's bytes go to the driver's toAdd, and write() sends to the
 * driver's write characteristic. isConnected becomes true only once notifications are enabled, and
 * false on connect failure, disconnect or a dropped link.
 */
package com.ValvoTix.lr.Ecg;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.galdadex.library.HFBase;

/**
 * The link to the ECG device picked in ConnectActivity: connect, the received bytes handed to the
 * driver that ReceiveService runs, the driver's commands written back, disconnect.
 */
public class MyBluetoooth {
    /**
     * Set true only in onNotifySuccess, not on connection alone; read by ReceiveService's
     * disconnect receiver.
     */
    public static boolean isConnected = false;
    static HFBase mDevice;
    private static BleDevice mBleDevice;

    public interface OnConnect {
        void onConnect(boolean connected);
    }

    /** The driver the device's bytes go to (ReceiveService's). */
    public static void setDevice(HFBase device) {
        mDevice = device;
    }

    public static void connect(BleDevice bleDevice, final OnConnect onConnect) {
        if (mDevice == null) {
            onConnect.onConnect(false);
            return;
        }
        mBleDevice = bleDevice;
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice device, BleException exception) {
                isConnected = false;
                onConnect.onConnect(false);
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                // mDevice is copied to a local because setDevice(null) can run between callbacks;
                // the copy keeps the null check and the UUID reads on the same driver.
                HFBase driver = mDevice;
                if (driver == null) {
                    onConnect.onConnect(false);
                    return;
                }
                BleManager.getInstance().notify(device, driver.getUUID_SERVICE(), driver.getUUID_NOTIFY_CCHARACTERISTIC(),
                        new BleNotifyCallback() {
                            @Override
                            public void onNotifySuccess() {
                                isConnected = true;
                                onConnect.onConnect(true);
                            }

                            @Override
                            public void onNotifyFailure(BleException exception) {
                                // A notify failure reports false but leaves isConnected and the
                                // GATT link as they are.
                                onConnect.onConnect(false);
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data) {
                                // mDevice is read again for each packet, so bytes arriving after
                                // setDevice(null) are dropped rather than handed to a detached
                                // driver.
                                HFBase d = mDevice;
                                if (d != null) d.toAdd(data);
                            }
                        });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                isConnected = false;
            }
        });
    }

    public static void write(byte[] data) {
        HFBase d = mDevice;
        // The write is skipped without notice if no device was ever connected or no driver is set;
        // the callback ignores both success and failure.
        if (mBleDevice != null && d != null)
            BleManager.getInstance().write(mBleDevice, d.getUUID_SERVICE(), d.getUUID_WRITE_CHARACTERISTIC(), data,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                        }
                    });
    }

    public static void disconnect() {
        isConnected = false;
        // isConnected is cleared first, even when there is no device to disconnect.
        if (mBleDevice != null)
            BleManager.getInstance().disconnect(mBleDevice);
    }
}
