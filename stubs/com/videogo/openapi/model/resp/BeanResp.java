// Helper of the camera cloud SDK stand-in: a response whose result.data fills one bean.
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.ReflectionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanResp<T> extends ApiResponse {
    private final Class<T> type;

    protected BeanResp(Class<T> type) {
        this.type = type;
    }

    @Override
    public Object parse(String response) throws BaseException, JSONException {
        if (!parseCode(response)) {
            return null;
        }
        JSONObject data = new JSONObject(response).getJSONObject("result").optJSONObject("data");
        if (data == null) {
            return null;
        }
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            ReflectionUtils.convJSONToObject(data, bean);
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
