// Stand-in for the camera cloud SDK's helpers that OblatixAPI and KoEzPlayer call.
package com.videogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.videogo.openapi.bean.EZPlayURLParams;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class Utils {

    public static String calendar2String(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    public static String getNetTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    /** Reads key=value lines into params; a missing file leaves params as they are. */
    public static void parseTestConfigFile(String path, Map<String, String> params) {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line; (line = in.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    params.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            LogUtil.d("Utils", "no test config " + path);
        }
    }

    public static boolean isEZOpenProtocol(String url) {
        return url != null && url.startsWith("ezopen://");
    }

    /** ezopen://[verifyCode@]host/serial/channel[.hd].live|.rec */
    public static EZPlayURLParams getEZPlayURLParams(String url) {
        EZPlayURLParams params = new EZPlayURLParams();
        String rest = url.substring("ezopen://".length());
        String[] parts = rest.split("/");
        String host = parts[0];
        int at = host.indexOf('@');
        if (at >= 0) {
            params.verifyCode = host.substring(0, at);
            host = host.substring(at + 1);
        }
        params.host = host;
        if (parts.length > 1) {
            params.deviceSerial = parts[1];
        }
        if (parts.length > 2) {
            String[] tail = parts[2].split("\\.");
            params.cameraNo = Integer.parseInt(tail[0]);
            params.hd = parts[2].contains(".hd.");
            params.type = tail[tail.length - 1];
        }
        return params;
    }

    public static void showToast(Context context, int resId, int errorCode) {
        Toast.makeText(context, context.getString(resId) + " (" + errorCode + ")", Toast.LENGTH_LONG).show();
    }
}
