// Stand-in for the camera cloud SDK's EZDeviceAddDeviceReq: the pairs of its info.
package com.videogo.openapi.model;

import com.videogo.openapi.model.req.BaseRequest;

public class EZDeviceAddDeviceReq extends BaseRequest {
}
