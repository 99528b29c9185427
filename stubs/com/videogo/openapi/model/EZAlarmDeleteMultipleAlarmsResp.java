package com.videogo.openapi.model;

import com.videogo.openapi.model.resp.CodeResp;

/** Stand-in for the camera cloud SDK's EZAlarmDeleteMultipleAlarmsResp: true when the server answers code 200. */
public class EZAlarmDeleteMultipleAlarmsResp extends CodeResp {
}
