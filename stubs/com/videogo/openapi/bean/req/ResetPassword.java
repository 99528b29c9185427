// Stand-in for the camera cloud SDK's password reset request.
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class ResetPassword extends BaseInfo {
    @HttpParam(name = "account")
    private String account;
    @HttpParam(name = "smsCode")
    private String smsCode;
    @HttpParam(name = "newPassword")
    private String newPassword;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
