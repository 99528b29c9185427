// Stand-in for the camera cloud SDK's stream time limit.
package com.videogo.openapi.bean;

public class EZStreamLimitInfo {
    private int streamType;
    private StreamLimitInfoEntity streamLimitInfo;

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setStreamLimitInfo(StreamLimitInfoEntity streamLimitInfo) {
        this.streamLimitInfo = streamLimitInfo;
    }

    public static class StreamLimitInfoEntity {
        private int limitTime;
        private int streamTimeLimitSwitch;

        public void setLimitTime(int limitTime) {
            this.limitTime = limitTime;
        }

        public void setStreamTimeLimitSwitch(int streamTimeLimitSwitch) {
            this.streamTimeLimitSwitch = streamTimeLimitSwitch;
        }
    }
}
