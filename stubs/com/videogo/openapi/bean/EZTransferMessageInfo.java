// Stand-in for the camera cloud SDK's bean for a pass-through message, filled from the server's
// JSON.
package com.videogo.openapi.bean;

public class EZTransferMessageInfo {
    private String deviceSerial;
    private int subType;
    private String content;
    private String createTime;
}
