// Stand-in for the camera cloud SDK's file cache of device details for the player: none kept.
package com.oblatix.opensdk.data;

public class FileCacheDeviceInfoManager {
    public static void clearDevice() {
    }

    public static void clearCamera() {
    }

    public static void getDeviceCacheDetailInfo() {
    }
}
