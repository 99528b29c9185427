// Stand-in for the camera cloud SDK's parsed pass-through push.
package com.videogo.openapi.bean;

public class EZPushTransferMessage extends EZPushBaseMessage {
    private int subType;

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
