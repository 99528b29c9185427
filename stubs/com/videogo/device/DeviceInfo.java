// Stand-in for the camera cloud SDK's device bean of the player layer.
package com.videogo.device;

public class DeviceInfo {
    private String deviceSerial;
    private String name;
    private int status;
    private int isEncrypt;

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
}
