package com.videogo.openapi.model.resp;

/** Stand-in for the camera cloud SDK's CheckFeatureCodeResp: true when the server answers code 200. */
public class CheckFeatureCodeResp extends CodeResp {
}
