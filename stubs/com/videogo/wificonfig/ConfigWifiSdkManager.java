// Stand-in for the camera cloud SDK's Wi-Fi set-up of a camera (sound wave, one-step UDP or the
// camera's own access point): there is no camera or radio here, so nothing is sent.
package com.videogo.wificonfig;

import android.content.Context;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.videogo.openapi.EZOpenSDKListener;

public class ConfigWifiSdkManager {
    public static void startAPConfigWifiWithSsid(String ssid, String pwd, String deviceSerial, String verifyCode,
                                                 APWifiConfig.APConfigCallback callback) {
    }

    public static void startAPConfigWifiWithSsid(String ssid, String pwd, String deviceSerial, String verifyCode,
                                                 String routerSsid, String routerPwd, boolean checkWifiNetwork,
                                                 APWifiConfig.APConfigCallback callback) {
    }

    public static void stopAPConfigWifiWithSsid() {
    }

    /**
     * The body is empty, so nothing is sent and the callback never fires, unlike the SDK, which
     * sends the Wi-Fi details and reports through the callback.
     */
    public static void startConfigWifi(Context context, String deviceSerial, String ssid, String pwd, int mode,
                                       EZOpenSDKListener.EZStartConfigWifiCallback callback) {
    }

    public static void startConfigWifi(Context context, String ssid, String pwd, DeviceDiscoveryListener listener) {
    }

    public static void stopConfigWifi() {
    }
}
