package com.videogo.openapi.model.req;

/** Stand-in for the camera cloud SDK's GetSmsCodeReq: the pairs of its info. */
public class GetSmsCodeReq extends BaseRequest {
}
