// Stand-in for the camera cloud SDK's CheckFeatureCodeReq: the pairs of its info.
package com.videogo.openapi.model.req;

public class CheckFeatureCodeReq extends BaseRequest {
}
