package com.videogo.openapi.model.resp;

import com.videogo.main.StreamServerData;

/** Stand-in for the camera cloud SDK's stream server response. */
public class GetCloudInfoResp extends BeanResp<StreamServerData> {
    public GetCloudInfoResp() {
        super(StreamServerData.class);
    }
}
