// Stand-in for the camera cloud SDK's user name response: result.data.userName.
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserNameResp extends ApiResponse {
    @Override
    public Object parse(String response) throws BaseException, JSONException {
        if (!parseCode(response)) {
            return null;
        }
        JSONObject data = new JSONObject(response).getJSONObject("result").optJSONObject("data");
        return data == null ? null : data.optString("userName", null);
    }
}
