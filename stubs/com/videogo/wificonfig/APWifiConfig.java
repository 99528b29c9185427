package com.videogo.wificonfig;

/** Stand-in for the camera cloud SDK's access-point Wi-Fi set-up types. */
public class APWifiConfig {
    public interface APConfigCallback {
    }
}
