/*
 * Feeds device packets built with pk into MtBuf.write and captures the bytes it writes back to the
 * stream. The listener records connection, per-record and log events in heard, in arrival order.
 * The tests cover the connect exchange (time, parameters, record count) and the reception of one
 * record, comparing each reply with DeviceCommand output or its leading byte.
 */
package com.example.pm10_sdk_demo;

import static com.valberia.jar.pm10.DevicePackManagerTest.pk;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valberia.jar.pm10.DeviceCommand;
import com.valberia.jar.pm10.DeviceData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MtBufTest {
    private final MtBuf buf = new MtBuf();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void listen() {
        // OnListener is an inner class of MtBuf, so it is created through buf.
        buf.mOnListener = buf.new OnListener() {
            public void OnConnected(String msg, int size) {
                heard.add(msg + " " + size);
            }

            public void OnOneDadaEnd(DeviceData d, int index) {
                heard.add("record " + index + " hr " + d.hr + " " + buf.bytesToHex(d.mResult));
            }

            public void OnDadaEnd(ArrayList<DeviceData> msg) {
            }

            public void OnLog(String msg) {
                heard.add(msg);
            }
        };
    }

    /**
     * Resets the stream so the result holds only the bytes written for this packet; an empty array
     * means no answer.
     */
    private byte[] reply(byte[] packet) throws Exception {
        out.reset();
        buf.write(packet, packet.length, out);
        return out.toByteArray();
    }

    @Test
    public void connectExchangeAsksAndSetsParametersThenReportsTheCount() throws Exception {
        assertArrayEquals(DeviceCommand.GET_DATA_INFO(0, 0), reply(pk(0xF2, 15, 106, 12, 15, 3, 30, 0)));
        // The parameter reply starts with A3, and bytes 1 to 8 are the eight parameter values.
        byte[] set = reply(pk(0xF3, 0, 1, 0, 0, 0, 2, 1, 0));
        assertEquals(0xA3, set[0] & 0xFF);
        // language 0, filter, antialias, auto measure, 10 s, heartbeat sound on, shield off
        assertArrayEquals(new byte[] {0, 0, 1, 1, 1, 0, 0, 0}, Arrays.copyOfRange(set, 1, 9));
        // F3 with 2 gets no answer, while F3 with 1 is answered with GET_DATA_INFO(1, 0).
        assertEquals(0, reply(pk(0xF3, 2)).length);
        assertArrayEquals(DeviceCommand.GET_DATA_INFO(1, 0), reply(pk(0xF3, 1)));
        // E0 with 2, 0 carries the record count. The reply starts with A2, and OnConnected reports
        // 2.
        assertEquals(0xA2, reply(pk(0xE0, 2, 0))[0] & 0xFF);
        assertEquals(Arrays.asList("对时成功", "查询参数信息成功", "设置参数信息发送成功", "连接成功 2"), heard);
    }

    @Test
    public void deviceWithNoRecordsIsReportedAsSuch() throws Exception {
        // A count of 0: the connection is reported first, then the log says there is no data.
        assertEquals(0xA2, reply(pk(0xE0, 0, 0))[0] & 0xFF);
        assertEquals(Arrays.asList("连接成功 0", "对时成功,设备无数据"), heard);
    }

    @Test
    public void recordInfoAsksForItsWaveAndTheEndHandsTheRecordOver() throws Exception {
        // Sets the expected record count directly instead of running the connect exchange.
        buf._receCount = 2;
        byte[] info = pk(0xE1, 2, 0, 15, 106, 12, 14, 10, 5, 12, 0, 0, 0, 30, 0, 88, 2, 3, 0, 0, 0, 9, 0);
        // The info packet for record 2 is answered with GET_DATA(2). The 88 in it later comes back
        // as hr, and the six bytes after it (2, 3, 0, 0, 0, 9) as mResult.
        assertArrayEquals(DeviceCommand.GET_DATA(2), reply(info));
        assertEquals(0, reply(pk(0xD0)).length);
        assertEquals(0, reply(pk(0xC0)).length);
        // An FF packet padded to 10 bytes gets no answer either.
        assertEquals(0, reply(Arrays.copyOf(pk(0xFF), 10)).length);
        // A 54-byte zero packet completes the record. The reply starts with A2, and OnOneDadaEnd
        // receives record 2.
        byte[] end = reply(new byte[54]);
        assertEquals(0xA2, end[0] & 0xFF);
        assertEquals(Arrays.asList("当前接收数据百分比 = 0", "数据接收完毕", "record 2 hr 88 02 03 00 00 00 09 "), heard);
    }
}
