// Stand-in for the web runtime's callback helper (io.dcloud, a host program): a callback to the
// page is handed to the web view as the JS the runtime would run, and printed as
// "callback: <callbackId> <status> <payload>".
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSUtil {
    public static int OK = 1;
    public static int ERROR = 9;

    public static void execCallback(IWebview webview, String callbackId, JSONArray args, int status, boolean keepCallback) {
        callback(webview, callbackId, String.valueOf(args), status, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, String args, int status, boolean keepCallback) {
        callback(webview, callbackId, JSONObject.quote(args), status, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, JSONObject args, int status, boolean keepCallback) {
        callback(webview, callbackId, String.valueOf(args), status, keepCallback);
    }

    public static String wrapJsVar(String value, boolean isString) {
        return isString ? JSONObject.quote(value) : value;
    }

    private static void callback(IWebview webview, String callbackId, String payload, int status, boolean keepCallback) {
        System.out.println("callback: " + callbackId + " " + status + " " + payload);
        if (webview != null) {
            webview.evalJS("plus.bridge.callbackFromNative(" + JSONObject.quote(callbackId) + ",{status:" + status
                    + ",message:" + payload + ",keepCallback:" + keepCallback + "})");
        }
    }
}
