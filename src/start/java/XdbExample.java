/*
 * Registers the ECG with Spp.add, initialises XDB with the application, and starts a measurement
 * whose listener prints every callback through say. Completion and every failure callback set
 * done. Progress and data callbacks leave it false. The test thread meanwhile advances the main
 * looper 100 ms per pass, sleeping 20 ms between passes. It stops when done is set or after 15
 * seconds of real time, so a measurement that never finishes ends only at the timeout.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvera.tcllib.XDB;

import devices.Spp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The XDB library's example: measures with an SPP ECG that devices.Spp plays from the file named
 * by -Decg=FILE (default examples/xdb-ecg.txt): XDB discovers it, bonds with its PIN 1234,
 * connects and reads the frames; each callback is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Spp.Adapter.class, Spp.Device.class, Spp.Socket.class})
public class XdbExample {
    private boolean done;

    @Test
    public void measure() throws Exception {
        Spp.add("BDKECG", "00:0A:55:20:00:01", System.getProperty("ecg", "examples/xdb-ecg.txt"), "1234");
        XDB xdb = XDB.getInstance();
        xdb.init(RuntimeEnvironment.getApplication());
        xdb.startMeasure(new XDB.OnXDBMeasureListener() {
            public void onStartMeasure() { say("start measure"); }
            public void onMeasureComplete() { say("measure complete"); done = true; }
            public void onUnSupportBlue() { say("no Bluetooth"); done = true; }
            public void onGetMac(String mac) { say("MAC " + mac); }
            public void onGetCH(String ch) { say("serial " + ch); }
            public void onDataReceive(String data) { say("samples " + data); }
            public void onEmptyData() { say("no data"); done = true; }
            public void onDataReceiveProcess(int progress) { say("progress " + progress); }
            public void onNoFindEcg() { say("no ECG found"); done = true; }
            public void onConnectFail() { say("connect failed"); done = true; }
            public void onConnectLost() { say("connection lost"); done = true; }
        });
        // At the timeout the test simply returns: nothing asserts that done was set, so a stalled
        // measurement shows only in the printed lines.
        for (long end = System.currentTimeMillis() + 15000; !done && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void say(String what) {
        System.out.println("xdb: " + what);
    }
}
