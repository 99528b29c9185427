// Stand-in for the camera cloud SDK's access-point Wi-Fi set-up types.
package com.videogo.wificonfig;

public class APWifiConfig {
    public interface APConfigCallback {
    }
}
