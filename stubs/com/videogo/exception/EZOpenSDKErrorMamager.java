package com.videogo.exception;

import com.oblatix.opensdk.data.EZDatabaseManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera cloud SDK's error table: loads the server's error list newer than the
 * stored version and keeps it for ErrorLayer's layer 1 texts.
 */
public class EZOpenSDKErrorMamager {
    private static final EZOpenSDKErrorMamager MAMAGER = new EZOpenSDKErrorMamager();
    private final List<EZOpenSDKErrorInfo> errors = new ArrayList<>();

    public static EZOpenSDKErrorMamager getMamager() {
        return MAMAGER;
    }

    public void getEZOpenSDKErrorInfoList(String version) {
        try {
            List<EZOpenSDKErrorInfo> list = OblatixAPI.getInstance().getErrorList(version);
            if (list != null && list.size() > 0) {
                synchronized (errors) {
                    errors.addAll(list);
                }
                EZDatabaseManager.getInstance().setErrorTableVersion(String.valueOf(System.currentTimeMillis()));
            }
        } catch (BaseException e) {
            LogUtil.printErrStackTrace("EZOpenSDKErrorMamager", e);
        }
    }

    public EZOpenSDKErrorInfo find(int code) {
        synchronized (errors) {
            for (EZOpenSDKErrorInfo info : errors) {
                if (info.getDetailCode() == code) {
                    return info;
                }
            }
        }
        return null;
    }
}
