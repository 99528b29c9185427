// Helper of the camera cloud SDK stand-in: every request builds its pairs from the info's fields.
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.restful.NameValuePair;
import com.videogo.util.RestfulUtils;

import java.util.List;

public class BaseRequest {
    public List<NameValuePair> buidParams(BaseInfo info) {
        return RestfulUtils.buildParams(info);
    }
}
