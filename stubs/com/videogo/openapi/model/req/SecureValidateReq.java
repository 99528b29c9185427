// Stand-in for the camera cloud SDK's pass-through request that checks a secure SMS code.
package com.videogo.openapi.model.req;

public class SecureValidateReq {
    public String method = "sdk/manage/secureValidate";
    public Params params = new Params();

    public static class Params {
        public String smsCode;
        public String accessToken;
    }
}
