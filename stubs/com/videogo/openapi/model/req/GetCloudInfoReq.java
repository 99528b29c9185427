package com.videogo.openapi.model.req;

/** Stand-in for the camera cloud SDK's GetCloudInfoReq: the pairs of its info. */
public class GetCloudInfoReq extends BaseRequest {
}
