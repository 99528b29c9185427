package com.videogo.openapi.bean;

/** Stand-in for the camera cloud SDK's bean for a camera's video quality, filled from JSON. */
public class EZVideoQualityInfo implements java.io.Serializable {
    private int streamType;
    private int videoLevel;
    private String videoQualityName;
}
