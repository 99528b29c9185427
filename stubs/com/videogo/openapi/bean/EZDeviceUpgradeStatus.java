// Stand-in for the camera cloud SDK's firmware upgrade state: status and progress (%).
package com.videogo.openapi.bean;

public class EZDeviceUpgradeStatus {
    private int upgradeStatus;
    private int upgradeProgress;

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }
}
