// Stand-in for the camera cloud SDK's callback types of the native download and Wi-Fi parts.
package com.videogo.openapi;

public class EZOpenSDKListener {
    public interface EZStreamDownloadCallback {
    }

    public interface EZLeaveMessageFlowCallback {
    }

    public interface EZStartConfigWifiCallback {
    }
}
