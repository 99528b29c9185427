// Stand-in for the camera cloud SDK's stream server request.
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class GetStreamServer extends BaseInfo {
    @HttpParam(name = "ispType")
    private int ispType;

    public void setISPType(int ispType) {
        this.ispType = ispType;
    }
}
