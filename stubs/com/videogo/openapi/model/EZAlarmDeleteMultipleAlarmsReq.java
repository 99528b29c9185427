// Stand-in for the camera cloud SDK's EZAlarmDeleteMultipleAlarmsReq: the pairs of its info.
package com.videogo.openapi.model;

import com.videogo.openapi.model.req.BaseRequest;

public class EZAlarmDeleteMultipleAlarmsReq extends BaseRequest {
}
