package com.videogo.openapi.model.req;

/** Stand-in for the camera cloud SDK's BatchGetTokensReq: the pairs of its info. */
public class BatchGetTokensReq extends BaseRequest {
}
