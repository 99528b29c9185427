// Stand-in for the camera cloud SDK's JSON helper, over Gson.
package com.oblatix.stream;

import com.google.gson.Gson;

public class JsonUtils {
    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
