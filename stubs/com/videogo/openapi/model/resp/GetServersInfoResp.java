// Stand-in for the camera cloud SDK's server info response.
package com.videogo.openapi.model.resp;

import com.videogo.openapi.bean.EZServerInfo;

public class GetServersInfoResp extends BeanResp<EZServerInfo> {
    public GetServersInfoResp() {
        super(EZServerInfo.class);
    }
}
