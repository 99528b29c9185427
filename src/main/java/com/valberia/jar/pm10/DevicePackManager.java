package com.valberia.jar.pm10;

import java.util.ArrayList;

/**
 * Cuts the PM10's byte stream into its 64-byte packets and keeps what they carry: the record
 * count (0xE0), the records (0xE1 info, 0xD0 wave frames), the parameters (0xF3) and the
 * download progress. Each reply is handed back whole; its first byte is the reply code.
 */
public class DevicePackManager
{
    public static final int LENGTH = 64;

    // 病例个数
    public int mCount;
    // 病例 (one per 0xE1 received since the last 0xE0)
    public ArrayList<DeviceData> mDeviceDatas = new ArrayList<DeviceData>();
    // 波形接收百分比 (byte 63 of the last 0xD0 frame)
    public int percent;

    private QueryParamInfo mQueryOrSetParam = new QueryParamInfo();
    private final byte[] mPack = new byte[LENGTH];
    private int mLength;
    private final byte[] mRest = new byte[LENGTH];
    private int mRestLength;

    public QueryParamInfo getmQueryOrSetParam()
    {
        return mQueryOrSetParam;
    }

    /**
     * Adds size bytes of buffer to the packet being gathered. Returns the packet once 64 bytes
     * are in, else null; bytes past a completed packet start the next one. Fed at most 64 bytes
     * a call, it completes at most one packet a call.
     */
    public byte[] arrangeMessage(byte[] buffer, int size)
    {
        byte[] done = null;
        byte[] in = new byte[mRestLength + size];
        System.arraycopy(mRest, 0, in, 0, mRestLength);
        System.arraycopy(buffer, 0, in, mRestLength, size);
        mRestLength = 0;
        int i = 0;
        while (i < in.length && done == null)
        {
            mPack[mLength++] = in[i++];
            if (mLength == LENGTH)
            {
                mLength = 0;
                done = mPack.clone();
                take(done);
            }
        }
        mRestLength = Math.min(in.length - i, LENGTH);
        System.arraycopy(in, i, mRest, 0, mRestLength);
        return done;
    }

    private static int u(byte b)
    {
        return b & 0xFF;
    }

    private void take(byte[] p)
    {
        switch (u(p[0]))
        {
            case 0xE0:
                mCount = (u(p[2]) << 7) | (p[1] & 0x7F);
                mDeviceDatas.clear();
                break;
            case 0xE1:
                DeviceData data = new DeviceData();
                data.mIndex = (u(p[2]) << 7) | (p[1] & 0x7F);
                data.mYear = (u(p[3]) << 7) | (p[4] & 0x7F);
                data.mMonth = u(p[5]);
                data.mDay = u(p[6]);
                data.mHour = u(p[7]);
                data.mMin = u(p[8]);
                data.mSec = u(p[9]);
                data.mDuration = (u(p[10]) << 21) | (u(p[11]) << 14) | (u(p[12]) << 7) | (p[13] & 0x7F);
                data.hr = (u(p[14]) << 7) | (p[15] & 0x7F);
                System.arraycopy(p, 16, data.mResult, 0, 6);
                data.mState = u(p[22]);
                mDeviceDatas.add(data);
                break;
            case 0xD0:
                if (!mDeviceDatas.isEmpty())
                {
                    // 25 samples: bytes 11..60 hold 7 bits each, their top bits are in bytes 3..10
                    // (7 a byte); two 8-bit values make one sample, high first.
                    DeviceData last = mDeviceDatas.get(mDeviceDatas.size() - 1);
                    for (int k = 0; k < 50; k += 2)
                    {
                        last.mWave.add((eight(p, k) << 8) | eight(p, k + 1));
                    }
                }
                percent = u(p[63]);
                break;
            case 0xF3:
                QueryParamInfo info = new QueryParamInfo();
                info.setQureyReturnOrSetReturn(u(p[1]));
                info.setCurrentLanguage(u(p[2]));
                info.setWaveFilter(p[3] == 1);
                info.setAntialias(p[4] == 1);
                info.setMeasureMode(p[5] == 1);
                info.setSaveTime(p[6] >= 0 && p[6] < 3 ? QueryParamInfo.SaveTimeChoose.values()[p[6]] : null);
                info.setHeartbeatSound(p[7] == 0);
                info.setShieldAnalyseSet(p[8] == 0x55);
                mQueryOrSetParam = info;
                break;
            default:
                break;
        }
    }

    private static int eight(byte[] p, int k)
    {
        return (((p[3 + k / 7] >> (k % 7)) & 0x01) << 7) | (p[11 + k] & 0x7F);
    }
}
