// Stand-in for the camera cloud SDK's alarm list request.
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class GetAlarmListReq extends BaseInfo {
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;
    @HttpParam(name = "cameraNo")
    private int cameraNo;
    @HttpParam(name = "startTime")
    private String startTime;
    @HttpParam(name = "endTime")
    private String endTime;
    @HttpParam(name = "status")
    private int status;
    @HttpParam(name = "alarmType")
    private int alarmType;
    @HttpParam(name = "pageStart")
    private int pageStart;
    @HttpParam(name = "pageSize")
    private int pageSize;

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
