/*
 * Static helpers: a short toast, the current local time as yyyy-MM-dd HH:mm:ss, and a form-encoded
 * POST of the camera cloud's key and secret. The reply of that POST goes to a
 * DataRequestModel.OnListener.
 */
package com.ValvoTix.lr.Utils;

import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small shared helpers: toasts, the current time, and the camera cloud's token request.
 */
public class PublicFun {
    /**
     * Where the camera cloud hands out access tokens (a setting; the start command and tests point
     * it at the stand-in server on this machine).
     */
    public static String TokenUrl = "http://127.0.0.1:8700/api/lapp/token/get";

    public static void ShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getCurrentTime() {
        // A new SimpleDateFormat is made per call, because one instance must not be shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Posts appKey and appSecret to TokenUrl on a thread of its own; the listener gets the body.
     */
    public static void GetAccessToken(final String appKey, final String appSecret, final DataRequestModel.OnListener listener) {
        // The listener is called on this background thread, not the main thread, so it must post
        // any UI work itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(TokenUrl).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Both values are URL-encoded as UTF-8, so characters like & or = in the
                    // secret cannot split the form fields.
                    String body = "appKey=" + URLEncoder.encode(appKey, "UTF-8") + "&appSecret=" + URLEncoder.encode(appSecret, "UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    int code = conn.getResponseCode();
                    // Codes of 400 and above are read from the error stream so the server's error
                    // body still reaches the listener. getErrorStream can return null, hence the
                    // check below.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                        in.close();
                    }
                    String json = buf.toString("UTF-8");
                    // Only 200 counts as success; any other code, e.g. 201, goes to
                    // OnDataRequestFail with the description "HTTP 201".
                    if (code == 200) {
                        listener.OnDataRequestSuccess(null, json, "");
                    } else {
                        listener.OnDataRequestFail(null, json, "HTTP " + code);
                    }
                } catch (Exception e) {
                    // Any exception, including a connect or read failure, reports an empty body
                    // with the exception text.
                    listener.OnDataRequestFail(null, "", e.toString());
                }
            }
        }).start();
    }
}
