// Stand-in for the camera cloud SDK's add-device request.
package com.videogo.openapi.model;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class EZDeviceAddDeviceInfo extends BaseInfo {
    @HttpParam(name = "deviceSerial")
    private String deviceSN;

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }
}
