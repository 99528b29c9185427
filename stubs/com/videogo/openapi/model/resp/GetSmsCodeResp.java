// Stand-in for the camera cloud SDK's GetSmsCodeResp: true when the server answers code 200.
package com.videogo.openapi.model.resp;

public class GetSmsCodeResp extends CodeResp {
}
