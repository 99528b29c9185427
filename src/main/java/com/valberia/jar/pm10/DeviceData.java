/*
 * Holds one record decoded from the device. Its fields are filled from a record-info packet, and
 * its wave samples are appended from later wave frames.
 */
package com.valberia.jar.pm10;

import java.util.ArrayList;
import java.util.List;

/**
 * One ECG record of the PM10: its 0xE1 record info and the samples of its 0xD0 frames.
 */
public class DeviceData
{
    // 记录序号 (from 1)
    public int mIndex;
    /**
     * The full year, joined from two 7-bit fields; month, day and the time parts are single raw
     * byte values.
     */
    public int mYear;
    public int mMonth;
    public int mDay;
    public int mHour;
    public int mMin;
    public int mSec;
    // 测量时长
    public int mDuration;
    // 心率
    public int hr;
    // 结论代码 (packet bytes 16..21)
    public byte[] mResult = new byte[6];
    // 上传状态 (packet byte 22)
    public int mState;
    // 波形
    public List<Integer> mWave = new ArrayList<Integer>();
}
