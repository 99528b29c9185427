// Stand-in for the camera cloud SDK's bean for the DDNS entry of a device, filled from the server's
// JSON.
package com.videogo.openapi.bean;

public class EZHiddnsDeviceInfo {
    private String deviceSerial;
    private String domain;
    private String deviceIp;
    private int cmdPort;
    private int httpPort;
    private int mode;
}
