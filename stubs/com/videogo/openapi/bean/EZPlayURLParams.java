package com.videogo.openapi.bean;

/** Stand-in for the camera cloud SDK's parts of an ezopen play address. */
public class EZPlayURLParams {
    public String host;
    public String verifyCode;
    public String deviceSerial;
    public int cameraNo;
    public boolean hd;
    public String type;
}
