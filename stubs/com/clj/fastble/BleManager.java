// Replacement for FastBle's manager (com.clj.fastble, not served), over android.bluetooth's LE
// calls: scan, connect (with its time limit), notify, write, disconnect. Callbacks come on the main
// thread, as FastBle's do. Only the members the project calls.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final BleManager instance = new BleManager();
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    Application context;
    BluetoothAdapter bluetoothAdapter;
    BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    long connectOverTime = 10000;
    /**
     * The operate time-out set here is never read in this stub, whereas FastBle uses it to time
     * out notify and write calls.
     */
    int operateTimeout = 5000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ScanCallback scanCallback;
    private Runnable scanFinished;
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<String, BleWriteCallback> writeCallbacks = new HashMap<>();
    private final List<String> activeDisconnects = new ArrayList<>();

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        context = app;
        bluetoothAdapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    public void scan(final BleScanCallback callback) {
        final BluetoothLeScanner scanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null || scanCallback != null) {
            callback.onScanStarted(false);
            return;
        }
        final List<BleDevice> found = new ArrayList<>();
        scanFinished = new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(found);
            }
        };
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                final BleDevice device = new BleDevice(result.getDevice(), name != null ? name : result.getDevice().getName());
                for (BleDevice d : found) {
                    if (d.getMac().equals(device.getMac())) return;
                }
                found.add(device);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanning(device);
                    }
                });
            }
        };
        callback.onScanStarted(true);
        scanner.startScan(scanCallback);
        // With no time-out in the scan rule, this stub scans until cancelScan, while FastBle's
        // rule defaults to a ten-second scan.
        if (scanRuleConfig.getScanTimeOut() > 0) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelScan();
                }
            }, scanRuleConfig.getScanTimeOut());
        }
    }

    public void cancelScan() {
        if (scanCallback == null) return;
        bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        scanCallback = null;
        main.post(scanFinished);
    }

    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        callback.onStartConnect();
        final String mac = bleDevice.getMac();
        final boolean[] connected = {false};
        final BluetoothGatt gatt = bleDevice.getDevice().connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatts.remove(mac);
                    gatt.close();
                    final boolean active = activeDisconnects.remove(mac);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (connected[0]) callback.onDisConnected(active, bleDevice, gatt, status);
                            else callback.onConnectFail(bleDevice, new BleException(status, "connect failed"));
                        }
                    });
                }
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                connected[0] = true;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConnectSuccess(bleDevice, gatt, status);
                    }
                });
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final byte[] value) {
                final BleNotifyCallback cb = notifyCallbacks.get(mac + characteristic.getUuid());
                if (cb != null) main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onCharacteristicChanged(value);
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
                final BleWriteCallback cb = writeCallbacks.get(mac + characteristic.getUuid());
                final byte[] value = characteristic.getValue();
                if (cb != null) main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS) cb.onWriteSuccess(1, 1, value);
                        else cb.onWriteFailure(new BleException(status, "write failed"));
                    }
                });
            }
        });
        gatts.put(mac, gatt);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!connected[0] && gatts.get(mac) == gatt) {
                    gatts.remove(mac);
                    gatt.close();
                    callback.onConnectFail(bleDevice, new BleException(-1, "connect timeout"));
                }
            }
        }, connectOverTime);
        return gatt;
    }

    public void disconnect(BleDevice bleDevice) {
        BluetoothGatt gatt = gatts.get(bleDevice.getMac());
        if (gatt != null) {
            activeDisconnects.add(bleDevice.getMac());
            gatt.disconnect();
        }
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        BluetoothGatt gatt = gatts.get(bleDevice.getMac());
        BluetoothGattCharacteristic c = characteristic(gatt, uuidService, uuidNotify);
        if (c == null || !gatt.setCharacteristicNotification(c, true)) {
            callback.onNotifyFailure(new BleException(-1, "this characteristic not support notify"));
            return;
        }
        notifyCallbacks.put(bleDevice.getMac() + c.getUuid(), callback);
        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        // Success is reported here without waiting for the descriptor write to finish, while
        // FastBle reports it only once that write completes.
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onNotifySuccess();
            }
        });
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        BluetoothGatt gatt = gatts.get(bleDevice.getMac());
        BluetoothGattCharacteristic c = characteristic(gatt, uuidService, uuidWrite);
        if (c == null) {
            callback.onWriteFailure(new BleException(-1, "this characteristic not support write"));
            return;
        }
        writeCallbacks.put(bleDevice.getMac() + c.getUuid(), callback);
        // Data is written in one piece here and reported as packet 1 of 1, while FastBle by
        // default splits it into 20-byte packets and reports each.
        int status = gatt.writeCharacteristic(c, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            callback.onWriteFailure(new BleException(status, "gatt writeCharacteristic fail"));
        }
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, String service, String characteristic) {
        BluetoothGattService s = gatt == null ? null : gatt.getService(UUID.fromString(service));
        return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
    }
}
