// Stand-in for the camera cloud SDK's app manager: keeps the server info fetched from the cloud
// (its push address goes to LocalInfo) and the last Wi-Fi MAC.
package com.videogo.main;

import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.bean.EZServerInfo;
import com.videogo.util.LocalInfo;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private EZServerInfo serverInfo;
    private String wifiMacAddress;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized EZServerInfo getServerInfo() throws BaseException {
        if (serverInfo == null) {
            serverInfo = OblatixAPI.getInstance().getServerInfo();
            if (serverInfo != null && serverInfo.getPushAddr() != null) {
                LocalInfo.getInstance().setPushAddr(serverInfo.getPushAddr());
            }
        }
        return serverInfo;
    }

    public synchronized void clearServerInfo() {
        serverInfo = null;
    }

    public void refreshNetInfo() throws BaseException {
        clearServerInfo();
        getServerInfo();
    }

    /** The stream servers belong to the native player, which keeps none here. */
    public void clearAllStreamServer() {
    }

    public String getWifiMacAddress() {
        return wifiMacAddress;
    }

    public void setWifiMacAddress(String wifiMacAddress) {
        this.wifiMacAddress = wifiMacAddress;
    }
}
