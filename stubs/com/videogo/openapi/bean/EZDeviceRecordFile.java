// Stand-in for the camera cloud SDK's bean for a recording on the device, filled from the server's
// JSON.
package com.videogo.openapi.bean;

public class EZDeviceRecordFile {
    private String startTime;
    private String stopTime;
    private int type;
}
