// Stand-in for the camera cloud SDK's stream token response: result.data is the token list.
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchGetTokensResp extends ApiResponse {
    @Override
    public Object parse(String response) throws BaseException, JSONException {
        if (!parseCode(response)) {
            return null;
        }
        List<String> tokens = new ArrayList<>();
        JSONArray data = new JSONObject(response).getJSONObject("result").optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            tokens.add(data.getString(i));
        }
        return tokens;
    }
}
