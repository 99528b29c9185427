package com.videogo.openapi.model.req;

/** Stand-in for the camera cloud SDK's GetServersInfoReq: the pairs of its info. */
public class GetServersInfoReq extends BaseRequest {
}
