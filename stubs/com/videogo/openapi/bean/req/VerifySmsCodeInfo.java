// Stand-in for the camera cloud SDK's SMS code check request.
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class VerifySmsCodeInfo extends BaseInfo {
    @HttpParam(name = "type")
    private int type;
    @HttpParam(name = "userId")
    private String userId;
    @HttpParam(name = "phone")
    private String phone;
    @HttpParam(name = "smsCode")
    private String smsCode;

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
