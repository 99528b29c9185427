// Stand-in for the camera cloud SDK's play information of a device, filled from JSON.
package com.videogo.openapi.bean.resp;

public class EZDevicePlayInfo {
    private String deviceSerial;
    private int status;
    private int isEncrypt;

    public String getDeviceSerial() {
        return deviceSerial;
    }
}
