// Stand-in for the camera cloud SDK's storage (disk) state of a device.
package com.videogo.openapi.bean;

public class EZStorageStatus {
    private int index;
    private String name;
    private int status;
    private int formatRate;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFormatRate(int formatRate) {
        this.formatRate = formatRate;
    }
}
