// Stand-in for the camera cloud SDK's bean for a camera's video quality, filled from JSON.
package com.videogo.openapi.bean;

public class EZVideoQualityInfo implements java.io.Serializable {
    private int streamType;
    private int videoLevel;
    private String videoQualityName;
}
