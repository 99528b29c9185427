/*
 * Drives XDB's Bluetooth ECG measurement over a scripted serial link and checks the listener
 * events, the frames written to the device and the pairing. The script file maps each frame the
 * code writes to the bytes the device answers with, and frame builds those replies with a valid
 * XOR check. Other tests cover measuring with Bluetooth off and the hex and serial-number helpers
 * in SU.
 */
package com.jalvera.tcllib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import devices.Spp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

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
        // Two header bytes, the length, the type and the check byte add five slots to the payload.
        int[] f = new int[payload.length + 5];
        f[0] = 0x55;
        f[1] = 0xAA;
        f[2] = payload.length + 1;
        f[3] = type;
        System.arraycopy(payload, 0, f, 4, payload.length);
        StringBuilder s = new StringBuilder();
        // The last slot starts at 0 and XORs in each earlier byte as it is printed.
        for (int i = 0; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
            s.append(String.format("%02X", f[i]));
        }
        return s.append(String.format("%02X", f[f.length - 1])).toString();
    }

    private static void awaitComplete(List<String> heard) throws InterruptedException {
        // Polls for up to 15 seconds and runs 100 ms of posted main-looper work each round; on
        // timeout it just returns, and the caller's assertions show what is missing.
        for (long end = System.currentTimeMillis() + 15000; !heard.contains("complete") && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void measureFindsPairsConnectsAndReadsTheEcg() throws Exception {
        File file = File.createTempFile("xdb", ".txt");
        // frame(1, 1, 0, 35) is 55AA0401010023D8; the script below keeps its first 14 characters
        // and appends 00, which gives a wrong checksum in place of D8.
        String serial = frame(1, 1, 0, 35);
        // a stray byte and a frame of an unknown type are dropped; the serial number first comes
        // with a wrong checksum, then again on the NAK; the device tells it is ready again after
        // the first data frame, and is asked to go on from the frame count (55 AA 04 01)
        Files.write(file.toPath(), ("55AA0100FE > 00" + frame(3, 7) + serial.substring(0, 14) + "00\n"
                + "55AA0301FD > " + serial + "\n"
                + "55AA0200FD > " + frame(2, 5) + "\n"
                + "55AA0400FB > " + frame(4, 1, 10, 20) + frame(2, 5) + "\n"
                + "55AA0401FA > " + frame(4, 2, 30, 40) + frame(4, 255) + "\n")
                .getBytes(StandardCharsets.UTF_8));
        String address = Spp.add("BDKECG", "00:0A:55:20:00:01", file.getPath(), "1234");
        // A second device, already bonded, shows later that a connect error unpairs only the ECG.
        BluetoothDevice phones = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Spp.add("Phones", "00:0A:55:20:00:02", file.getPath(), null));
        shadowOf(phones).setCreatedBond(true);
        // Synchronized because listener calls may come from threads other than the test thread,
        // which reads the list while it waits.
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
        awaitComplete(heard);

        // The serial payload 1, 0, 35 becomes ch 10Z, one base-36 digit per field; the first
        // payload byte of each type-4 frame gives the progress, and the remaining bytes join into
        // data.
        assertEquals(Arrays.asList("start", "mac " + address, "ch 10Z", "progress 1", "progress 2", "data 10,20,30,40", "complete"), heard);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        assertEquals("1234", new String(((ShadowBluetoothDevice) shadowOf(device)).getPin(), StandardCharsets.UTF_8));
        // init, NAK, ACK + serial request, ACK + ECG start, ACK, ACK + from frame 1, ACK, ACK for the end
        assertEquals("55AA0100FE55AA0301FD55AA0300FC55AA0200FD55AA0300FC55AA0400FB55AA0300FC55AA0300FC55AA0401FA55AA0300FC55AA0300FC",
                devices.Ble.hex(Spp.written(address)));

        // a second transfer on the same link object carries nothing of the first
        heard.clear();
        // Only connect runs again, so no start event is expected this time.
        xdb.connector.connect(device);
        awaitComplete(heard);
        assertEquals(Arrays.asList("mac " + address, "ch 10Z", "progress 1", "progress 2", "data 10,20,30,40", "complete"), heard);

        // a connect error unpairs the ECG alone, and the retry measures again
        heard.clear();
        // Posts the connection-error state straight to the handler.
        xdb.handler.obtainMessage(Const.MESSAGE_STATE_CHANGE, Const.STATE_CONNECTED_ERROR, -1).sendToTarget();
        awaitComplete(heard);
        assertEquals(BluetoothDevice.BOND_BONDED, phones.getBondState());
        assertEquals("complete", heard.get(heard.size() - 1));
    }

    @Test
    public void measureWithBluetoothOffEndsOnCancel() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();
        BS bs = new BS(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), adapter);
        // startMeasure runs on its own thread because it may block while Bluetooth is off; after a
        // short pause, unRegSpp must let it end within two seconds.
        Thread measure = new Thread(bs::startMeasure);
        measure.start();
        Thread.sleep(300);
        bs.unRegSpp();
        measure.join(2000);
        assertFalse(measure.isAlive());
    }

    @Test
    public void frameHelpersReadHexAndTheSerialNumber() {
        assertArrayEquals(new byte[] {0x55, (byte) 0xAA, 0x01, 0x00, (byte) 0xFE}, SU.hexStringToBytes("55aa0100fe"));
        // An odd length drops the last nibble, and an empty string gives null.
        assertArrayEquals(new byte[] {(byte) 0xAB}, SU.hexStringToBytes("ABC"));
        assertNull(SU.hexStringToBytes(""));
        // base 36 per field; a 0 after the first field stays "0"
        assertEquals("10Z", SU.pareScxh("1,0,35,"));
        assertEquals("5", SU.pareScxh("0,5"));
        // Each field is written in hex without padding: 10 as A and 255 as FF.
        assertEquals("AFF", SU.tenToSixteenth("10,255"));
        // an order ID carries the 24-hour clock: here it is 14 o'clock
        TimeZone zone = TimeZone.getDefault();
        // Picks the GMT offset that makes the local hour 14: at 09 UTC it is GMT+05, and at 20 UTC
        // it is GMT-06.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - LocalTime.now(ZoneOffset.UTC).getHour())));
        // Characters 8 and 9 of the order ID hold the hour.
        assertEquals("14", SU.createOrderId().substring(8, 10));
        TimeZone.setDefault(zone);
    }
}
