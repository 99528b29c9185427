// Stand-in for the camera cloud SDK's parts of an ezopen play address.
package com.videogo.openapi.bean;

public class EZPlayURLParams {
    public String host;
    public String verifyCode;
    public String deviceSerial;
    public int cameraNo;
    public boolean hd;
    public String type;
}
