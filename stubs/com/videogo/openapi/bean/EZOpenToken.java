package com.videogo.openapi.bean;

/** Stand-in for the camera cloud SDK's bean for a play-address token, filled from the server's JSON. */
public class EZOpenToken {
    private String token;
    private long expireTime;
}
