// Stand-in for the camera cloud SDK's probe result: the device info and/or the error.
package com.videogo.openapi.bean;

import com.videogo.exception.BaseException;

public class EZProbeDeviceInfoResult {
    private EZProbeDeviceInfo probeDeviceInfo;
    private BaseException baseException;

    public void setEZProbeDeviceInfo(EZProbeDeviceInfo probeDeviceInfo) {
        this.probeDeviceInfo = probeDeviceInfo;
    }

    public void setBaseException(BaseException baseException) {
        this.baseException = baseException;
    }
}
