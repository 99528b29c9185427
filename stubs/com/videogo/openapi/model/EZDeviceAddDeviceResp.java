package com.videogo.openapi.model;

import com.videogo.openapi.model.resp.CodeResp;

/** Stand-in for the camera cloud SDK's EZDeviceAddDeviceResp: true when the server answers code 200. */
public class EZDeviceAddDeviceResp extends CodeResp {
}
