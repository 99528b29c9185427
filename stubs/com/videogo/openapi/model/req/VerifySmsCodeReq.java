// Stand-in for the camera cloud SDK's VerifySmsCodeReq: the pairs of its info.
package com.videogo.openapi.model.req;

public class VerifySmsCodeReq extends BaseRequest {
}
