// Stand-in for the camera cloud SDK's BatchGetTokensReq: the pairs of its info.
package com.videogo.openapi.model.req;

public class BatchGetTokensReq extends BaseRequest {
}
