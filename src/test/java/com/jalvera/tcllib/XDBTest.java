package com.jalvera.tcllib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import devices.Spp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Spp.Adapter.class, Spp.Device.class, Spp.Socket.class})
public class XDBTest {
    /** A device frame: 55 AA, length, type, payload, XOR of all before it. */
    private static String frame(int type, int... payload) {
        int[] f = new int[payload.length + 5];
        f[0] = 0x55;
        f[1] = 0xAA;
        f[2] = payload.length + 1;
        f[3] = type;
        System.arraycopy(payload, 0, f, 4, payload.length);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
            s.append(String.format("%02X", f[i]));
        }
        return s.append(String.format("%02X", f[f.length - 1])).toString();
    }

    @Test
    public void measureFindsPairsConnectsAndReadsTheEcg() throws Exception {
        File file = File.createTempFile("xdb", ".txt");
        String serial = frame(1, 1, 0, 35);
        // the serial number first comes with a wrong checksum, then again on the NAK
        Files.write(file.toPath(), ("55AA0100FE > " + serial.substring(0, 14) + "00\n"
                + "55AA0301FD > " + serial + "\n"
                + "55AA0200FD > " + frame(2, 5) + "\n"
                + "55AA0400FB > " + frame(4, 1, 10, 20) + frame(4, 2, 30, 40) + frame(4, 255) + "\n")
                .getBytes(StandardCharsets.UTF_8));
        String address = Spp.add("BDKECG", "00:0A:55:20:00:01", file.getPath(), "1234");
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        XDB xdb = XDB.getInstance();
        xdb.init(RuntimeEnvironment.getApplication());
        xdb.startMeasure(new XDB.OnXDBMeasureListener() {
            public void onStartMeasure() { heard.add("start"); }
            public void onMeasureComplete() { heard.add("complete"); }
            public void onUnSupportBlue() { heard.add("unsupported"); }
            public void onGetMac(String mac) { heard.add("mac " + mac); }
            public void onGetCH(String ch) { heard.add("ch " + ch); }
            public void onDataReceive(String data) { heard.add("data " + data); }
            public void onEmptyData() { heard.add("empty"); }
            public void onDataReceiveProcess(int progress) { heard.add("progress " + progress); }
            public void onNoFindEcg() { heard.add("not found"); }
            public void onConnectFail() { heard.add("fail"); }
            public void onConnectLost() { heard.add("lost"); }
        });
        for (long end = System.currentTimeMillis() + 15000; !heard.contains("complete") && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(Arrays.asList("start", "mac " + address, "ch 10Z", "progress 1", "progress 2", "data 10,20,30,40", "complete"), heard);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        assertEquals("1234", new String(((ShadowBluetoothDevice) shadowOf(device)).getPin(), StandardCharsets.UTF_8));
        // init, NAK, ACK + serial request, ACK + ECG start, an ACK per data frame and for the end
        assertEquals("55AA0100FE55AA0301FD55AA0300FC55AA0200FD55AA0300FC55AA0400FB55AA0300FC55AA0300FC55AA0300FC",
                devices.Ble.hex(Spp.written(address)));
    }

    @Test
    public void frameHelpersReadHexAndTheSerialNumber() {
        assertArrayEquals(new byte[] {0x55, (byte) 0xAA, 0x01, 0x00, (byte) 0xFE}, SU.hexStringToBytes("55aa0100fe"));
        assertArrayEquals(new byte[] {(byte) 0xAB}, SU.hexStringToBytes("ABC"));
        assertNull(SU.hexStringToBytes(""));
        // base 36 per field; a 0 after the first field stays "0"
        assertEquals("10Z", SU.pareScxh("1,0,35,"));
        assertEquals("5", SU.pareScxh("0,5"));
        assertEquals("AFF", SU.tenToSixteenth("10,255"));
    }
}
