// Stand-in for the camera cloud SDK's DeleteDeviceResp: true when the server answers code 200.
package com.videogo.openapi.model.resp;

public class DeleteDeviceResp extends CodeResp {
}
