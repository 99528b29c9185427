// Stand-in for the camera cloud SDK's device bean, filled from the server's JSON.
package com.videogo.openapi.bean;

import java.util.List;

public class EZDeviceInfo implements java.io.Serializable {
    private String deviceSerial;
    private String deviceName;
    private String deviceType;
    private int status;
    private int defence;
    private int isEncrypt;
    private int cameraNum;
    private int detectorNum;
    private List<EZCameraInfo> cameraInfoList;
    private List<EZDetectorInfo> detectorInfoList;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getCameraNum() {
        return cameraNum;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    public void setCameraInfoList(List<EZCameraInfo> cameraInfoList) {
        this.cameraInfoList = cameraInfoList;
    }

    public void setDetectorInfoList(List<EZDetectorInfo> detectorInfoList) {
        this.detectorInfoList = detectorInfoList;
    }
}
