// Stand-in for the camera cloud SDK's server addresses, filled from the server's JSON.
package com.videogo.openapi.bean;

public class EZServerInfo {
    private String authAddr;
    private String pushAddr;

    public String getPushAddr() {
        return pushAddr;
    }
}
