// Stand-in for the camera cloud SDK's GetUserNameReq: the pairs of its info.
package com.videogo.openapi.model.req;

public class GetUserNameReq extends BaseRequest {
}
