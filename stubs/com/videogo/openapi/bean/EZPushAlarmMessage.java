// Stand-in for the camera cloud SDK's parsed alarm push.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZPushAlarmMessage extends EZPushBaseMessage {
    private Calendar messageTime;
    private int channelNo;
    private int alarmType;
    private String picUrl;
    private String videoUrl;

    public void setMessageTime(Calendar messageTime) {
        this.messageTime = messageTime;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
