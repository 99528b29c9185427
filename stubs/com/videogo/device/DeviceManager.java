// Stand-in for the camera cloud SDK's device cache of the native player and P2P layer (pre-connect,
// play types): there is no such layer here, so it holds no devices.
package com.videogo.device;

public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void clearPreConnect() {
    }

    public void startPreConnect() {
    }

    public void clearDevice() {
    }

    public void deleteDevice(String deviceSerial) {
    }

    public void clearPreConncetInfo() {
    }

    public void clearDevicePlayType() {
    }

    public DeviceInfoEx getDeviceInfoExById(String deviceSerial) {
        return null;
    }
}
