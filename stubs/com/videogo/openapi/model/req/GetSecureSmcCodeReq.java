// Stand-in for the camera cloud SDK's pass-through request for a secure SMS code.
package com.videogo.openapi.model.req;

public class GetSecureSmcCodeReq {
    public String method = "sdk/manage/getSecureSmsCode";
    public Params params = new Params();

    public static class Params {
        public String accessToken;
    }
}
