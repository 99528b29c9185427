/*
 * Runs the XindianBlueTooth screen with Spp shadows standing in for the Bluetooth adapter, device
 * and socket. Spp.add registers a device whose replies come from a script file, and Spp.written
 * later returns everything the app sent to it. The static Pm10Xd listener records connection,
 * record and disconnection events in heard, and await polls that list. The main test connects,
 * fetches one record and disconnects. It then reopens the screen to check how it behaves after a
 * drop, while the second test checks a search that finds nothing.
 */
package com.example.pm10_sdk_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import devices.Spp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Spp.Adapter.class, Spp.Device.class, Spp.Socket.class})
public class XindianBlueToothTest {
    // Callbacks may add entries from other threads, hence the synchronized list. await also locks
    // it while iterating.
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    // Tries for up to 15 s, idling the main looper 100 ms and sleeping 20 ms each round. It
    // returns the first entry starting with the prefix, or fails listing everything heard.
    private String await(String start) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            synchronized (heard) {
                for (String s : heard) if (s.startsWith(start)) return s;
            }
        }
        throw new AssertionError("no " + start + " in " + heard);
    }

    @Test
    public void screenConnectsCountsRecordsHandsOneOverAndDisconnects() throws Exception {
        // Returns the device's address, used later to fetch what the app wrote.
        String address = Spp.add("PM10-ECG", "00:0A:55:10:00:01", "examples/pm10-two.txt", "");
        Pm10Xd.mOnListener = new Pm10Xd.OnListener() {
            public void OnConnected(String msg, int size) {
                heard.add("connected " + msg + " " + size);
            }

            public void OnOneDadaEnd(String msg, int index) {
                heard.add("record " + index + " " + msg);
            }

            public void OnDadaEnd(String msg) {
            }

            public void OnDisConnected(String msg) {
                heard.add("disconnected " + msg);
            }

            public void OnLog(String msg) {
            }
        };
        ActivityController<XindianBlueTooth> first = Robolectric.buildActivity(XindianBlueTooth.class).setup();

        assertEquals("connected 连接成功 2", await("connected"));
        assertTrue(Pm10Xd.isConected);
        Pm10Xd.GetOneData(1);
        // substring(9) drops the nine-character "record 1 " prefix, leaving the record's JSON.
        JsonObject record = JsonParser.parseString(await("record 1 ").substring(9)).getAsJsonObject();
        assertEquals(72, record.get("hr").getAsInt());
        assertEquals(2026, record.get("mYear").getAsInt());
        assertEquals("[1,0,0,0,0,0]", record.get("mResult").toString());
        assertEquals(50, record.getAsJsonArray("mWave").size());
        assertEquals(1, Pm10Xd.mDeviceDatas.size());

        Pm10Xd.DisConectBluetooth();
        assertEquals("disconnected 连接已断开", await("disconnected"));
        assertFalse(Pm10Xd.isConected);

        // the app's commands: SET_TIME, parameters asked and set, count, ..., record 1 info and wave
        byte[] w = Spp.written(address);
        StringBuilder codes = new StringBuilder();
        // The app writes 64-byte frames. The first two bytes of each are printed in hex, so A1
        // followed by 00 becomes "A100 ".
        for (int i = 0; i < w.length; i += 64) codes.append(String.format("%02X%02X ", w[i], w[i + 1]));
        assertTrue(codes.toString(), codes.toString().startsWith("A2"));
        assertTrue(codes.toString(), codes.toString().contains(" A100 A300 A101 A2"));
        // A102 must appear, and A001 only after it.
        assertTrue(codes.toString(), codes.indexOf(" A102 ") > 0 && codes.indexOf(" A001 ") > codes.indexOf(" A102 "));

        // opened again: the link's drop reaches this screen, which may search again
        first.pause().stop().destroy();
        heard.clear();
        XindianBlueTooth again = Robolectric.buildActivity(XindianBlueTooth.class).setup().get();
        await("connected");
        Pm10Xd.DisConectBluetooth();
        await("disconnected");
        again.Reconnect();
        assertEquals("请先打开蓝牙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchThatEndsWithoutTheDeviceMayBeTriedAgain() {
        Spp.Adapter.reset(); // no device in range
        XindianBlueTooth screen = Robolectric.buildActivity(XindianBlueTooth.class).setup().get();
        // Ends the search by sending the discovery-finished broadcast by hand.
        screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        screen.Reconnect();
        // Null means that Reconnect showed no toast in this test.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
