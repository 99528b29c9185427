package com.videogo.openapi.model;

import com.videogo.openapi.model.req.BaseRequest;

/** Stand-in for the camera cloud SDK's EZAlarmDeleteMultipleAlarmsReq: the pairs of its info. */
public class EZAlarmDeleteMultipleAlarmsReq extends BaseRequest {
}
