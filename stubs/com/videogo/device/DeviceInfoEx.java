// Stand-in for the camera cloud SDK's device detail: the device, its parent and its camera.
package com.videogo.device;

import com.videogo.camera.CameraInfoEx;

public class DeviceInfoEx extends DeviceInfo {
    private DeviceInfoEx belongDevice;
    private CameraInfoEx cameraInfoEx;

    public void setBelongDevice(DeviceInfoEx belongDevice) {
        this.belongDevice = belongDevice;
    }

    public void setCameraInfoEx(CameraInfoEx cameraInfoEx) {
        this.cameraInfoEx = cameraInfoEx;
    }
}
