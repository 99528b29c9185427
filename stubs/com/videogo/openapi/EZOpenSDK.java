// Stand-in for the camera cloud SDK's front class: it hands the calls on to OblatixAPI.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private static boolean p2pEnabled;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the flag, read nowhere here; the SDK uses it to toggle P2P streaming.
     */
    public static void enableP2P(boolean enable) {
        p2pEnabled = enable;
    }

    public static void initLib(Application application, String appKey) {
        OblatixAPI.init(application, appKey, false);
    }

    public void setAccessToken(String accessToken) {
        OblatixAPI.getInstance().setAccessToken(accessToken);
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        return OblatixAPI.getInstance().getDeviceList(pageIndex, pageSize);
    }
}
