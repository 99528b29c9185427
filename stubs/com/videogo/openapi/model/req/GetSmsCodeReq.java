// Stand-in for the camera cloud SDK's GetSmsCodeReq: the pairs of its info.
package com.videogo.openapi.model.req;

public class GetSmsCodeReq extends BaseRequest {
}
