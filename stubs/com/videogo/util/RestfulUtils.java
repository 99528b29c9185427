// Stand-in for the camera cloud SDK's REST client: posts a request's @HttpParam fields (with the
// access token and the common parameters) as a form to the server address plus the path, and
// returns what the response parser returns. Network and parse failures become BaseException 400030.
// A fixed URL given to postDataDirectUrl is posted to its path on the server address too.
package com.videogo.util;

import android.app.Application;
import android.text.TextUtils;

import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.restful.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RestfulUtils {
    private static RestfulUtils sInstance;

    public static synchronized void init(Application application) {
        if (sInstance == null) {
            sInstance = new RestfulUtils();
        }
    }

    public static RestfulUtils getInstance() {
        return sInstance;
    }

    /** The @HttpParam fields of the request (its class and its supers), null values left out. */
    public static List<NameValuePair> buildParams(BaseInfo info) {
        List<NameValuePair> params = new ArrayList<>();
        for (Class<?> c = info.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                HttpParam p = f.getAnnotation(HttpParam.class);
                if (p == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(info);
                    if (v != null) {
                        params.add(new NameValuePair(p.name(), String.valueOf(v)));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    public Object post(BaseInfo info, String path, BaseResponse parser) throws BaseException {
        return post(info, path, parser, false);
    }

    /** With absoluteUrl the url is taken as it is, else it is a path on the server address. */
    public Object post(BaseInfo info, String url, BaseResponse parser, boolean absoluteUrl) throws BaseException {
        return request(withPublic(buildParams(info)), absoluteUrl ? url : serverUrl(url), parser, true);
    }

    /** Hands the body to the parser whatever the HTTP status. */
    public Object postWithoutCheckError(BaseInfo info, String path, BaseResponse parser) throws BaseException {
        return request(withPublic(buildParams(info)), serverUrl(path), parser, false);
    }

    public Object postData(List<NameValuePair> params, String path, BaseResponse parser) throws BaseException {
        return request(withPublic(params), serverUrl(path), parser, true);
    }

    public Object postDataDirectUrl(List<NameValuePair> params, String url, BaseResponse parser) throws BaseException {
        return request(params, serverUrl(URI.create(url).getPath()), parser, true);
    }

    public Object get(String uri, BaseResponse parser, boolean checkStatus) throws BaseException {
        return request(null, serverUrl(uri), parser, checkStatus);
    }

    private static String serverUrl(String path) {
        String base = LocalInfo.getInstance().getServAddr();
        if (path.startsWith("/")) {
            return base + path;
        }
        return base + "/" + path;
    }

    private static List<NameValuePair> withPublic(List<NameValuePair> params) {
        List<NameValuePair> all = new ArrayList<>(params);
        if (OblatixAPI.getInstance() != null) {
            for (Map.Entry<String, String> e : OblatixAPI.getInstance().getHTTPPublicParam().entrySet()) {
                if (e.getValue() != null) {
                    all.add(new NameValuePair(e.getKey(), e.getValue()));
                }
            }
        }
        return all;
    }

    private Object request(List<NameValuePair> params, String url, BaseResponse parser, boolean checkStatus)
            throws BaseException {
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair p : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            if (checkStatus && status != HttpURLConnection.HTTP_OK) {
                throw new BaseException("HTTP " + status, status, ErrorLayer.getErrorLayer(1, status));
            }
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            body = bytes.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.printErrStackTrace("RestfulUtils", e);
            throw new BaseException("IO Error", ErrorLayer.getErrorLayer(2, 400030));
        }
        LogUtil.d("RestfulUtils", url + " -> " + body);
        try {
            return parser.parse(TextUtils.isEmpty(body) ? null : body);
        } catch (JSONException e) {
            LogUtil.printErrStackTrace("RestfulUtils", e);
            throw new BaseException("JSON Error", ErrorLayer.getErrorLayer(2, 400030));
        }
    }
}
