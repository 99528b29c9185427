// Stand-in for the camera cloud SDK's bean for what the cloud knows of a device before it is added,
// filled from the server's JSON.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
    private String model;
    private String displayName;
    private int status;
    private int supportWifi;
}
