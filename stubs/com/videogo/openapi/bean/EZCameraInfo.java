// Stand-in for the camera cloud SDK's camera bean, filled from the server's JSON.
package com.videogo.openapi.bean;

import java.util.List;

public class EZCameraInfo implements java.io.Serializable {
    private String deviceSerial;
    private int cameraNo;
    private String cameraName;
    private int status;
    private int videoLevel;
    private List<EZVideoQualityInfo> videoQualityInfos;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setVideoQualityInfos(List<EZVideoQualityInfo> videoQualityInfos) {
        this.videoQualityInfos = videoQualityInfos;
    }
}
