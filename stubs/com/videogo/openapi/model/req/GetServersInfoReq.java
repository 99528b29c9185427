// Stand-in for the camera cloud SDK's GetServersInfoReq: the pairs of its info.
package com.videogo.openapi.model.req;

public class GetServersInfoReq extends BaseRequest {
}
