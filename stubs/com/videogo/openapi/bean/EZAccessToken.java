// Stand-in for the camera cloud SDK's public access token: the token and its expiry time.
package com.videogo.openapi.bean;

public class EZAccessToken {
    private String accessToken;
    private long expire;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
