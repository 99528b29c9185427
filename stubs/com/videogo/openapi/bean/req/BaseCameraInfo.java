// Stand-in for the camera cloud SDK's request naming a camera.
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class BaseCameraInfo extends BaseInfo {
    @HttpParam(name = "cameraId")
    private String cameraId;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
