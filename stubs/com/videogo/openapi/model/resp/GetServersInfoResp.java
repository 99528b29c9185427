package com.videogo.openapi.model.resp;

import com.videogo.openapi.bean.EZServerInfo;

/** Stand-in for the camera cloud SDK's server info response. */
public class GetServersInfoResp extends BeanResp<EZServerInfo> {
    public GetServersInfoResp() {
        super(EZServerInfo.class);
    }
}
