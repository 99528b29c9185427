// Stand-in for the camera cloud SDK's bean for an alarm, filled from the server's JSON.
package com.videogo.openapi.bean;

public class EZAlarmInfo {
    private String alarmId;
    private String deviceSerial;
    private int cameraNo;
    private String alarmName;
    private int alarmType;
    private String alarmTime;
    private String alarmPicUrl;
    private int isRead;
}
