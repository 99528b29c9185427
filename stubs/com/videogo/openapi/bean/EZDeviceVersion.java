// Stand-in for the camera cloud SDK's bean for the firmware versions of a device, filled from the
// server's JSON.
package com.videogo.openapi.bean;

public class EZDeviceVersion {
    private String currentVersion;
    private String newestVersion;
    private int isNeedUpgrade;
    private int isUpgrading;
}
