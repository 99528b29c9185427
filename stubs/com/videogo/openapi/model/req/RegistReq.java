package com.videogo.openapi.model.req;

/** Stand-in for the camera cloud SDK's RegistReq: the pairs of its info. */
public class RegistReq extends BaseRequest {
}
