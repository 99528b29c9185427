package com.videogo.openapi.model;

/** Stand-in for the camera cloud SDK's API response parser. */
public abstract class ApiResponse extends BaseResponse {
}
