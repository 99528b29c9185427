// Stand-in for the camera cloud SDK's play parameters handed to the native player.
package com.videogo.stream;

import com.videogo.openapi.bean.EZPlayURLParams;

public class EZStreamParamHelp {
    private String deviceSerial;
    private int cameraNo;
    private boolean isUrl;
    private int streamType;
    private EZPlayURLParams urlParams;

    public EZStreamParamHelp(String deviceSerial, int cameraNo, boolean isUrl) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.isUrl = isUrl;
    }

    public EZStreamParamHelp(String deviceSerial, int cameraNo) {
        this(deviceSerial, cameraNo, false);
    }

    public EZStreamParamHelp(EZPlayURLParams urlParams) {
        this(urlParams.deviceSerial, urlParams.cameraNo, true);
        this.urlParams = urlParams;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
