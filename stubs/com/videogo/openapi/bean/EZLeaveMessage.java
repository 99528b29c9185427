// Stand-in for the camera cloud SDK's leave message bean; its times come as text, then as dates.
package com.videogo.openapi.bean;

import com.videogo.openapi.annotation.Serializable;

import java.util.Calendar;

public class EZLeaveMessage {
    private String messageId;
    private String deviceSerial;
    private String contentType;
    @Serializable(name = "createTime")
    private String internalCreateTime;
    @Serializable(name = "updateTime")
    private String internalUpdateTime;
    private Calendar createTime;
    private Calendar updateTime;

    public String getInternalCreateTime() {
        return internalCreateTime;
    }

    public String getInternalUpdateTime() {
        return internalUpdateTime;
    }

    public void setCreateTime(Calendar createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Calendar updateTime) {
        this.updateTime = updateTime;
    }
}
