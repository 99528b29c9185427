// Stand-in for the camera cloud SDK's EZDeviceAddDeviceResp: true when the server answers code 200.
package com.videogo.openapi.model;

import com.videogo.openapi.model.resp.CodeResp;

public class EZDeviceAddDeviceResp extends CodeResp {
}
