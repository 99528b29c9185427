// Stand-in for the camera cloud SDK's bean for a cloud file list entry, filled from the server's
// JSON.
package com.videogo.openapi.bean.resp;

public class CloudFile {
    private String fileId;
    private String startTime;
    private String stopTime;
    private String coverPic;
}
