// Stand-in for the camera cloud SDK's error table: loads the server's error list newer than the
// stored version and keeps it for ErrorLayer's layer 1 texts.
package com.videogo.exception;

import com.oblatix.opensdk.data.EZDatabaseManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps error texts only in memory, filled from the cloud list on request; find() gives null until
 * such a load succeeds.
 */
public class EZOpenSDKErrorMamager {
    private static final EZOpenSDKErrorMamager MAMAGER = new EZOpenSDKErrorMamager();
    private final Map<Integer, EZOpenSDKErrorInfo> errors = new HashMap<>();

    public static EZOpenSDKErrorMamager getMamager() {
        return MAMAGER;
    }

    public void getEZOpenSDKErrorInfoList(String version) {
        try {
            List<EZOpenSDKErrorInfo> list = OblatixAPI.getInstance().getErrorList(version);
            if (list != null && list.size() > 0) {
                synchronized (errors) {
                    for (EZOpenSDKErrorInfo info : list) {
                        errors.put(info.getDetailCode(), info);
                    }
                }
                EZDatabaseManager.getInstance().setErrorTableVersion(String.valueOf(System.currentTimeMillis()));
            }
        } catch (BaseException e) {
            LogUtil.printErrStackTrace("EZOpenSDKErrorMamager", e);
        }
    }

    public EZOpenSDKErrorInfo find(int code) {
        synchronized (errors) {
            return errors.get(code);
        }
    }
}
