// Replacement for FastBle's scanned device (com.clj.fastble, not served).
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private final String name;

    public BleDevice(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Returns the name given, while FastBle asks the device itself.
     */
    public String getName() {
        return name;
    }

    public String getMac() {
        return device.getAddress();
    }

    @Override
    public String toString() {
        return name + " " + getMac();
    }
}
