// Stand-in for the camera cloud SDK's error table entry (filled from the server's JSON).
package com.videogo.exception;

public class EZOpenSDKErrorInfo {
    private int detailCode;
    private String description;
    private String solution;

    public int getDetailCode() {
        return detailCode;
    }

    public String getDescription() {
        return description;
    }
}
