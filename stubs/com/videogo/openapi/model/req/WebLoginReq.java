// Stand-in for the camera cloud SDK's login page request: keeps the page parameter.
package com.videogo.openapi.model.req;

public class WebLoginReq extends BaseRequest {
    private static String mVparam;

    public static void setmVparam(String vParam) {
        mVparam = vParam;
    }
}
