// Stand-in for the camera cloud SDK's bean for a cloud recording, filled from the server's JSON.
package com.videogo.openapi.bean;

public class EZCloudRecordFile {
    private String fileId;
    private String startTime;
    private String stopTime;
    private String coverPic;
    private String downloadPath;
    private String encryption;
}
