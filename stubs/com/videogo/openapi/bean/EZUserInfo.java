// Stand-in for the camera cloud SDK's bean for the account user, filled from the server's JSON.
package com.videogo.openapi.bean;

public class EZUserInfo {
    private String username;
    private String nickname;
    private String phone;
}
