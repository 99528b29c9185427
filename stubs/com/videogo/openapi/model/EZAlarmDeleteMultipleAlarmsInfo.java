// Stand-in for the camera cloud SDK's delete-alarms request (comma-separated ids).
package com.videogo.openapi.model;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class EZAlarmDeleteMultipleAlarmsInfo extends BaseInfo {
    @HttpParam(name = "alarmId")
    private String deleteString;

    public void setDeleteString(String deleteString) {
        this.deleteString = deleteString;
    }
}
