// Helper of the camera cloud SDK stand-in: a response whose result is its code check.
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

public class CodeResp extends ApiResponse {
    @Override
    public Object parse(String response) throws BaseException, JSONException {
        return parseCode(response);
    }
}
