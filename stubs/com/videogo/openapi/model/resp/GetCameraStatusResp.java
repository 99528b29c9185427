// Stand-in for the camera cloud SDK's camera status response: result.data.status.
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraStatusResp extends ApiResponse {
    @Override
    public Object parse(String response) throws BaseException, JSONException {
        if (!parseCode(response)) {
            return null;
        }
        return new JSONObject(response).getJSONObject("result").getJSONObject("data").getInt("status");
    }
}
