/*
 * Plain data holder filled field by field: a serial number, a start time split into parts,
 * duration and heart rate, six result codes with their texts, and a status code with its text.
 */
package com.galdadex.library.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored PM10 ECG record: its header and its wave samples.
 */
public class ECG_PM10Data {
    public int sn;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int duration;
    public int heartRate;
    public int resultCode1;
    public int resultCode2;
    public int resultCode3;
    public int resultCode4;
    public int resultCode5;
    public int resultCode6;
    public String resultString1;
    public String resultString2;
    public String resultString3;
    public String resultString4;
    public String resultString5;
    public String resultString6;
    public int statusCode;
    public String statusString;
    /**
     * Starts as an empty list, so samples can be added without a null check.
     */
    public List<Integer> ecgWaveData = new ArrayList<Integer>();
}
