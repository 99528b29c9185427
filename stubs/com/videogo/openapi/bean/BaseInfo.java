// Stand-in for the camera cloud SDK's request base: its @HttpParam fields, and those of its
// subclasses, are the request's parameters. The access token goes along unless built with false.
package com.videogo.openapi.bean;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.util.LocalInfo;

public class BaseInfo {
    @HttpParam(name = "accessToken")
    private String accessToken;

    public BaseInfo() {
        this(true);
    }

    public BaseInfo(boolean withToken) {
        if (withToken) {
            accessToken = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
        }
    }

    public String getApiVersion() {
        return null;
    }
}
