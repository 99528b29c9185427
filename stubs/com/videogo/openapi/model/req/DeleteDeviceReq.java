// Stand-in for the camera cloud SDK's DeleteDeviceReq: the pairs of its info.
package com.videogo.openapi.model.req;

public class DeleteDeviceReq extends BaseRequest {
}
