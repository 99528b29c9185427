package com.videogo.openapi.model.req;

/** Stand-in for the camera cloud SDK's GetUserNameReq: the pairs of its info. */
public class GetUserNameReq extends BaseRequest {
}
