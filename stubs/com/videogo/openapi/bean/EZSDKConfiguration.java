// Stand-in for the camera cloud SDK's configuration from the server.
package com.videogo.openapi.bean;

public class EZSDKConfiguration {
    private String pushAddr;
    private StreamLimitInfoEntity streamLimitInfo;

    public void setStreamLimitInfo(StreamLimitInfoEntity streamLimitInfo) {
        this.streamLimitInfo = streamLimitInfo;
    }

    public static class StreamLimitInfoEntity {
        private int limitTime;
        private int streamTimeLimitSwitch;
    }
}
