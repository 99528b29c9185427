// Stand-in for the camera cloud SDK's stream server response.
package com.videogo.openapi.model.resp;

import com.videogo.main.StreamServerData;

public class GetCloudInfoResp extends BeanResp<StreamServerData> {
    public GetCloudInfoResp() {
        super(StreamServerData.class);
    }
}
