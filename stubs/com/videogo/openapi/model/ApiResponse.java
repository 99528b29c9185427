// Stand-in for the camera cloud SDK's API response parser.
package com.videogo.openapi.model;

public abstract class ApiResponse extends BaseResponse {
}
