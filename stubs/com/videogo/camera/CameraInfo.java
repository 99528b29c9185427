// Stand-in for the camera cloud SDK's camera bean of the player layer.
package com.videogo.camera;

public class CameraInfo {
    private String deviceSerial;
    private int channelNo;
    private String cameraName;
    private int videoLevel;

    public void setDeviceSN(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }
}
