// Stand-in for the camera cloud SDK's bean for a recording found by time or alarm, filled from the
// server's JSON.
package com.videogo.openapi.bean;

public class EZRecordFile {
    private long startTime;
    private long endTime;
    private int recType;
    private String coverPic;
}
