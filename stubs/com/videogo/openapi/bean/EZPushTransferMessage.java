package com.videogo.openapi.bean;

/** Stand-in for the camera cloud SDK's parsed pass-through push. */
public class EZPushTransferMessage extends EZPushBaseMessage {
    private int subType;

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
