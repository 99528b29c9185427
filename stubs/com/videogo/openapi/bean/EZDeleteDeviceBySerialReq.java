// Stand-in for the camera cloud SDK's pass-through request that deletes a device by serial.
package com.videogo.openapi.bean;

public class EZDeleteDeviceBySerialReq {
    public String method = "sdk/manage/deleteDevice";
    public Params params = new Params();

    public static class Params {
        public String deviceSerial;
        public String accessToken;
        public String featureCode;
    }
}
