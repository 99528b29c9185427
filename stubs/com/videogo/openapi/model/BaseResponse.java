// Stand-in for the camera cloud SDK's response parser base. parseCode checks result.code,
// parseCodeHttp the top-level code; a code other than 200 throws BaseException.
package com.videogo.openapi.model;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {

    public abstract Object parse(String response) throws BaseException, JSONException;

    public boolean parseCode(String response) throws BaseException, JSONException {
        return check(new JSONObject(response).getJSONObject("result"));
    }

    public boolean parseCodeHttp(String response) throws BaseException, JSONException {
        return check(new JSONObject(response));
    }

    public boolean paserCodeHttpNoReport(String response) throws BaseException, JSONException {
        return check(new JSONObject(response));
    }

    private static boolean check(JSONObject holder) throws BaseException {
        int code = holder.optInt("code", 400030);
        if (code == 200) {
            return true;
        }
        String msg = holder.optString("description", holder.optString("msg", "Resp Error:" + code));
        ErrorInfo info = ErrorLayer.getErrorLayer(code == 400030 ? 2 : 1, code);
        if (info.description.length() == 0) {
            info.description = msg;
        }
        throw new BaseException(msg, info.errorCode, info);
    }
}
