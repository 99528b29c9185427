// Stand-in for the camera cloud SDK's parsed push message base.
package com.videogo.openapi.bean;

public class EZPushBaseMessage {
    private int messageType;
    private String deviceSerial;

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
