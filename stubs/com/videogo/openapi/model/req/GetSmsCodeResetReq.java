// Stand-in for the camera cloud SDK's GetSmsCodeResetReq: the pairs of its info.
package com.videogo.openapi.model.req;

public class GetSmsCodeResetReq extends BaseRequest {
}
