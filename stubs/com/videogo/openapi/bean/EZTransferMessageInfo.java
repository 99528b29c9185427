package com.videogo.openapi.bean;

/** Stand-in for the camera cloud SDK's bean for a pass-through message, filled from the server's JSON. */
public class EZTransferMessageInfo {
    private String deviceSerial;
    private int subType;
    private String content;
    private String createTime;
}
