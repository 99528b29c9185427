// Stand-in for the camera cloud SDK's RegistReq: the pairs of its info.
package com.videogo.openapi.model.req;

public class RegistReq extends BaseRequest {
}
