package com.videogo.openapi.model.req;

/** Stand-in for the camera cloud SDK's GetCameraStatusReq: the pairs of its info. */
public class GetCameraStatusReq extends BaseRequest {
}
