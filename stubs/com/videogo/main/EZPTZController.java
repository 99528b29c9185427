// Stand-in for the camera cloud SDK's direct PTZ link to a device (native in the SDK): there is no
// device here, and the command is taken as accepted (100).
package com.videogo.main;

public class EZPTZController {
    private final String deviceSerial;
    private final int cameraNo;

    public EZPTZController(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public int ptzControl(int command, String action, int speed, int param) {
        return 100;
    }
}
