package com.videogo.openapi.model.req;

/** Stand-in for the camera cloud SDK's VerifySmsCodeReq: the pairs of its info. */
public class VerifySmsCodeReq extends BaseRequest {
}
