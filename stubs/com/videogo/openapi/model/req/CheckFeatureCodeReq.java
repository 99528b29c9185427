package com.videogo.openapi.model.req;

/** Stand-in for the camera cloud SDK's CheckFeatureCodeReq: the pairs of its info. */
public class CheckFeatureCodeReq extends BaseRequest {
}
