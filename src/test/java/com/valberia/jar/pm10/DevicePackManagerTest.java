/*
 * Checks how DevicePackManager turns a byte stream from the device into 64-byte packets, and what
 * each kind of packet does to its state. arrangeMessage takes chunks of any size and returns a
 * whole packet once 64 bytes have gathered, otherwise null. Count packets set mCount and reset
 * mDeviceDatas. A record-info packet and the wave frames after it fill one DeviceData. Parameter
 * replies fill the QueryParamInfo that getmQueryOrSetParam returns.
 */
package com.valberia.jar.pm10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DevicePackManagerTest {
    /**
     * Builds one zero-filled 64-byte packet that starts with b; each int is cast to byte, so 0xE0
     * is stored as -32 and every byte past b stays 0.
     */
    public static byte[] pk(int... b) {
        byte[] p = new byte[64];
        for (int i = 0; i < b.length; i++) p[i] = (byte) b[i];
        return p;
    }

    @Test
    public void streamIsCutIntoWhole64BytePacketsWhateverTheChunks() {
        DevicePackManager m = new DevicePackManager();
        byte[] stream = new byte[128];
        System.arraycopy(pk(0xE0, 0x10, 0x01), 0, stream, 0, 64);
        System.arraycopy(pk(0xF2, 15, 106), 0, stream, 64, 64);
        // 40 bytes are less than a packet, so null comes back and the bytes stay buffered.
        assertNull(m.arrangeMessage(Arrays.copyOfRange(stream, 0, 40), 40));
        // The 64 new bytes complete the first packet with 40 to spare, and those 40 begin the
        // second packet.
        byte[] first = m.arrangeMessage(Arrays.copyOfRange(stream, 40, 104), 64);
        assertArrayEquals(pk(0xE0, 0x10, 0x01), first);
        // 14-bit count, low 7 bits first, as the device's other numbers
        assertEquals(144, m.mCount);
        assertNull(m.arrangeMessage(new byte[] {stream[104]}, 1));
        byte[] rest = Arrays.copyOfRange(stream, 105, 128);
        // 40 + 1 + 23 buffered bytes make 64, so the second packet comes out whole.
        assertArrayEquals(pk(0xF2, 15, 106), m.arrangeMessage(rest, rest.length));
    }

    @Test
    public void recordInfoAndWaveFramesMakeOneRecord() {
        DevicePackManager m = new DevicePackManager();
        m.arrangeMessage(pk(0xE0, 2, 0), 64);
        // Index 2 comes from bytes 1 and 2. Year 2026 matches bytes 3 and 4 as 15·128 + 106.
        // Duration 144 matches bytes 12 and 13 as 1·128 + 0x10. Byte 15 is hr, and bytes 16 to 21
        // become mResult.
        m.arrangeMessage(pk(0xE1, 2, 0, 15, 106, 12, 14, 10, 5, 12, 0, 0, 1, 0x10, 0, 88, 2, 3, 0, 0, 0, 9, 1), 64);
        // first sample 0x0185: high byte 0x01 in byte 11, low byte 0x85 as 0x05 in byte 12 with its
        // top bit in bit 1 of flag byte 3; last sample's low byte top bit in bit 0 of byte 10
        byte[] frame = pk(0xD0, 0, 0, 0x02);
        frame[11] = 0x01;
        frame[12] = 0x05;
        frame[10] = 0x01;
        // Byte 60 is the last sample's low byte (12 + 2·24); with 0 here, that sample holds only
        // its restored top bit, 0x0080.
        frame[60] = 0x00;
        // The frame's last byte carries the progress that percent reports.
        frame[63] = 50;
        m.arrangeMessage(frame, 64);
        DeviceData d = m.mDeviceDatas.get(0);
        assertEquals(1, m.mDeviceDatas.size());
        assertEquals(2, d.mIndex);
        assertEquals(2026, d.mYear);
        assertEquals(12, d.mMonth);
        assertEquals(14, d.mDay);
        assertEquals(10, d.mHour);
        assertEquals(5, d.mMin);
        assertEquals(12, d.mSec);
        assertEquals(144, d.mDuration);
        assertEquals(88, d.hr);
        assertArrayEquals(new byte[] {2, 3, 0, 0, 0, 9}, d.mResult);
        assertEquals(1, d.mState);
        assertEquals(25, d.mWave.size());
        assertEquals(0x0185, (int) d.mWave.get(0));
        assertEquals(0x0080, (int) d.mWave.get(24));
        assertEquals(50, m.percent);
        // a new count starts over
        m.arrangeMessage(pk(0xE0, 0, 0), 64);
        assertTrue(m.mDeviceDatas.isEmpty());
    }

    @Test
    public void parameterReplyTellsQueryFromSetAndItsSettings() {
        DevicePackManager m = new DevicePackManager();
        // Byte 1 is 0, which marks a query reply; bytes 2 to 6 hold language, wave filter,
        // antialias, measure mode and save time in that order, and save time 2 maps to TIME_30.
        m.arrangeMessage(pk(0xF3, 0, 1, 1, 0, 1, 2, 0, 0x55), 64);
        QueryParamInfo q = m.getmQueryOrSetParam();
        assertEquals(0, q.getQureyReturnOrSetReturn());
        assertEquals(1, q.getCurrentLanguage());
        assertTrue(q.getWaveFilter());
        assertFalse(q.getAntialias());
        assertTrue(q.getMeasureMode());
        assertEquals(QueryParamInfo.SaveTimeChoose.TIME_30, q.getSaveTime());
        assertTrue(q.getHeartbeatSound());
        assertTrue(q.getShieldAnalyseSet());
        m.arrangeMessage(pk(0xF3, 1, 0, 0, 0, 0, 0, 1, 0), 64);
        assertEquals(1, m.getmQueryOrSetParam().getQureyReturnOrSetReturn());
        assertFalse(m.getmQueryOrSetParam().getHeartbeatSound());
    }
}
