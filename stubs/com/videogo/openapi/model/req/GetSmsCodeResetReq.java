package com.videogo.openapi.model.req;

/** Stand-in for the camera cloud SDK's GetSmsCodeResetReq: the pairs of its info. */
public class GetSmsCodeResetReq extends BaseRequest {
}
