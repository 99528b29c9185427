// Replacement for FastBle's manager (com.clj.fastble, not served), over android.bluetooth's LE
// calls: only the members the project calls.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.clj.fastble.scan.BleScanRuleConfig;

public class BleManager {
    private static final BleManager instance = new BleManager();
    Application context;
    BluetoothAdapter bluetoothAdapter;
    BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    long connectOverTime = 10000;
    int operateTimeout = 5000;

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
}
