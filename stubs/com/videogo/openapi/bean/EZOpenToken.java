// Stand-in for the camera cloud SDK's bean for a play-address token, filled from the server's JSON.
package com.videogo.openapi.bean;

public class EZOpenToken {
    private String token;
    private long expireTime;
}
