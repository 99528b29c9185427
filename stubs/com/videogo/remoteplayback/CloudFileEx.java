// Stand-in for the camera cloud SDK's bean for a cloud recording as the server lists it, filled
// from the server's JSON.
package com.videogo.remoteplayback;

public class CloudFileEx {
    private String fileId;
    private String startTime;
    private String stopTime;
    private String coverPic;
    private String downloadPath;
    private String encryption;
}
