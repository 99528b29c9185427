package com.videogo.openapi.model.req;

/** Stand-in for the camera cloud SDK's DeleteDeviceReq: the pairs of its info. */
public class DeleteDeviceReq extends BaseRequest {
}
