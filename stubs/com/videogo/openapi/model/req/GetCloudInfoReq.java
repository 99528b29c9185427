// Stand-in for the camera cloud SDK's GetCloudInfoReq: the pairs of its info.
package com.videogo.openapi.model.req;

public class GetCloudInfoReq extends BaseRequest {
}
