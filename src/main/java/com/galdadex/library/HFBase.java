package com.galdadex.library;

import java.util.UUID;

import unnamed.DeviceDataThread;

/**
 * Base for all pods: each control call forwards to delegate and does nothing while delegate is
 * null, either before a subclass assigns it or after toStop.
 */
public class HFBase {

    /**
     * SDK io data current device
     */
    protected DeviceDataThread delegate;

    /**
     * Func: transfer data to CPU buff
     *
     * @param dat  data
     * @param size len
     */
    public void toAdd(byte[] dat, int size) {
        // size is passed through unchanged; the delegate decides how many bytes of dat it reads.
        if (null != delegate) {
            delegate.toAdd(dat, size);
        }
    }

    /**
     * Func: transfer data to CPU buff
     *
     * @param dat data
     */
    public void toAdd(byte[] dat) {
        if (null != delegate) {
            delegate.toAdd(dat);
        }
    }

    /**
     * Func: transfer data to CPU buff
     *
     * @param dat data
     */
    public void toAdd(byte dat) {
        if (null != delegate) {
            delegate.toAdd(dat);
        }
    }

    /**
     * SDK 开启解析线程
     */
    public void toStart() {
        if (null != delegate) {
            delegate.start();
        }
    }

    /**
     * SDK 停止线程暂停
     */
    public void toPause() {
        if (null != delegate) {
            delegate.toPause();
        }
    }

    /**
     * Func: resume thread data
     */
    public void toContinue() {
        if (null != delegate) {
            delegate.toContinue();
        }
    }

    /**
     * Func: stop thread data
     */
    public void toStop() {
        // Stopping is final for this instance: delegate is cleared, so later toStart, toAdd and
        // other calls do nothing.
        if (null != delegate) {
            delegate.toStop();
            delegate = null;
        }
    }

    /**
     * Func: clear all unparsed data
     */
    public void toClearData() {
        if (null != delegate) {
            delegate.toClearData();
        }
    }


    // ------------------------------ Overrides zone ------------------------------

    /**
     * SPP   "00001101-0000-1000-8000-00805F9B34FB"
     */
    public UUID getUUID() {
        // Standard Bluetooth Serial Port Profile UUID.
        return java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");//SPP
    }

    public String getUUID_SERVICE(){
        return "0000ff12-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Notify and write use the same characteristic (ff02) by default; subclasses override both.
     */
    public String getUUID_NOTIFY_CCHARACTERISTIC(){
        return "0000ff02-0000-1000-8000-00805f9b34fb";
    }

    public String getUUID_WRITE_CHARACTERISTIC(){
        return "0000ff02-0000-1000-8000-00805f9b34fb";
    }
}
