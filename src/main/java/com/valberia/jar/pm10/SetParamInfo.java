/*
 * Gives SET_PARAM a QueryParamInfo whose save time is preset, so a caller sets only what it
 * changes.
 */
package com.valberia.jar.pm10;

/**
 * Settings to send with DeviceCommand.SET_PARAM: the fields of QueryParamInfo, set by the caller;
 * the save time is TIME_10 and the rest 0 or false until their setters run.
 */
public class SetParamInfo extends QueryParamInfo
{
    public SetParamInfo()
    {
        setSaveTime(SaveTimeChoose.TIME_10);
    }
}
