// Stand-in for the camera cloud SDK's GetCameraStatusReq: the pairs of its info.
package com.videogo.openapi.model.req;

public class GetCameraStatusReq extends BaseRequest {
}
