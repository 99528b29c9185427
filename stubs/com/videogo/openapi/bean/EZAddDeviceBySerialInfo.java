// Stand-in for the camera cloud SDK's pass-through request that adds a device by serial.
package com.videogo.openapi.bean;

public class EZAddDeviceBySerialInfo {
    public String method = "sdk/manage/addDevice";
    public Params params = new Params();

    public static class Params {
        public String deviceSerial;
        public String validateCode;
        public String accessToken;
    }
}
