package com.ValvoTix.lr.Actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ValvoTix.lr.Ecg.Service.ReceiveService;
import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;

import devices.Ble;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Each measuring screen, opened for an H5 call's session, finds its device (played by
 * devices.Ble from the calls file's data), shows what the device measured, and Save calls back
 * on that call's web view and callback id.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureScreensTest {
    /**
     * One formatted entry per JSONArray callback; tests expect exactly one after Save.
     */
    private final List<String> callbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counts devices added by open() so each gets its own address: the first is 00:0C:00:00:00:01.
     */
    private int devices;

    @Before
    public void join() {
        // Resets the application with no activity, then replaces its event sink so callbacks are
        // recorded instead of sent to a page.
        MyApplication.onCreate(RuntimeEnvironment.getApplication(), null);
        MyApplication.myApplicationEvent = new MyApplication.MyApplicationEvent() {
            @Override
            public void execCallback(Object webView, String callbackId, String args, int status, boolean keep) {
            }

            @Override
            public void execCallback(Object webView, String callbackId, JSONArray args, int status, boolean keep) {
                callbacks.add(webView + " " + callbackId + " " + status + " " + args);
            }

            @Override
            public String wrapJsVar(String msg, boolean isCallback) {
                // Messages pass through unchanged.
                return msg;
            }
        };
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 12 s; each round sleeps 20 ms for real and runs 100 ms of looper time,
        // and the test fails with "timed out" once the deadline passes.
        for (long end = System.currentTimeMillis() + 12000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Registers the call as the plugin does, puts its device in range, opens the screen. */
    private <T extends Activity> T open(Class<T> screen, String cType, String dType, String height, String name, String file)
            throws Exception {
        // Every session field is derived from cType: "4" gives page4, cb4 and session4, and the
        // screen finds this session through its CallBackSessionID extra.
        FeatureInfo call = new FeatureInfo();
        call.setpWebview("page" + cType);
        call.setCallBackID("cb" + cType);
        call.setSessionID("session" + cType);
        call.setDType(dType);
        call.setCType(cType);
        call.setheight(height);
        GlobalData.AddFeatureInfo(call);
        // %02X pads the counter to two hex digits: 1 gives 01 and 10 gives 0A.
        Ble.add(name, String.format("00:0C:00:00:00:%02X", ++devices), file);
        return Robolectric.buildActivity(screen, new Intent().putExtra("CallBackSessionID", "session" + cType)).setup().get();
    }

    /** Connects, waits for the result, saves: returns the callback. */
    private String measure(Activity screen) throws Exception {
        // Connect starts the device search; Save becomes visible only once a result has been
        // shown.
        screen.findViewById(R.id.btnConn).performClick();
        View save = screen.findViewById(R.id.btn_save);
        await(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        // Save with a session both finishes the screen and sends exactly one callback.
        assertTrue(screen.isFinishing());
        assertEquals(1, callbacks.size());
        return callbacks.get(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void bloodPressure() throws Exception {
        Activity screen = open(JJXueYaActivity.class, "1", "1", "", "BPM-S", "examples/measure/bpm-s.txt");
        // Each entry reads page, callback id, status 1, then an array holding one JSON string with
        // MsgType, DType, CType and the Data fields taken from the device file.
        assertEquals("page1 cb1 1 [\"{\\\"MsgType\\\":\\\"1\\\",\\\"DType\\\":\\\"1\\\",\\\"CType\\\":\\\"1\\\",\\\"Data\\\":\\\"128\\\",\\\"Data1\\\":\\\"82\\\",\\\"Data2\\\":\\\"75\\\"}\"]",
                measure(screen));
    }

    @Test
    public void glucose() throws Exception {
        Activity screen = open(JJXueTangActivity.class, "2", "1", "", "PCL", "examples/measure/pcl.txt");
        assertTrue(measure(screen).endsWith("\\\"CType\\\":\\\"2\\\",\\\"Data\\\":\\\"5.6\\\"}\"]"));
    }

    @Test
    public void weight() throws Exception {
        Activity screen = open(JJTiZhongActivity.class, "3", "1", "", "BYH03", "examples/measure/byh03.txt");
        assertTrue(measure(screen).endsWith("\\\"Data\\\":\\\"65.2\\\",\\\"Data1\\\":\\\"23.1\\\"}\"]"));
        // main_MSG shows the screen's verdict text for the weight.
        assertEquals("正常", text(screen, R.id.main_MSG));
    }

    /** The JSON scale asks for gender and age before the analysis; the page's height is kept. */
    @Test
    public void bodyFatWithThePagesHeight() throws Exception {
        Activity screen = open(JJTzhiActivity.class, "4", "1", "172", "SCALE-J", "examples/measure/scale-j.txt");
        // Data3 repeats the page's height, 172, from the session.
        assertTrue(measure(screen).endsWith("\\\"Data\\\":\\\"22.5\\\",\\\"Data1\\\":\\\"65.2\\\",\\\"Data2\\\":\\\"23.1\\\",\\\"Data3\\\":\\\"172\\\"}\"]"));
    }

    @Test
    public void uricAcid() throws Exception {
        Activity screen = open(JJNSActivity.class, "5", "1", "", "BGM-FF", "examples/measure/bgm-ff.txt");
        assertTrue(measure(screen).endsWith("\\\"CType\\\":\\\"5\\\",\\\"Data\\\":\\\"356.0\\\"}\"]"));
    }

    @Test
    public void lipids() throws Exception {
        Activity screen = open(JJXZActivity.class, "6", "1", "", "ZS-LIPID", "examples/measure/zs-lipid.txt");
        assertTrue(measure(screen).endsWith("\\\"Data\\\":\\\"4.85\\\",\\\"Data1\\\":\\\"1.42\\\",\\\"Data2\\\":\\\"1.31\\\",\\\"Data3\\\":\\\"2.83\\\"}\"]"));
    }

    @Test
    public void temperature() throws Exception {
        Activity screen = open(JJTiWenActivity.class, "8", "1", "", "THERMO-E", "examples/measure/thermo-e.txt");
        assertTrue(measure(screen).endsWith("\\\"CType\\\":\\\"8\\\",\\\"Data\\\":\\\"36.6\\\"}\"]"));
    }

    @Test
    public void bloodOxygen() throws Exception {
        Activity screen = open(XueYangActivity.class, "9", "1", "", "OXI-5", "examples/measure/oxi-5.txt");
        assertTrue(measure(screen).endsWith("\\\"Data\\\":\\\"97\\\",\\\"Data1\\\":\\\"76\\\",\\\"Data2\\\":\\\"4.0\\\"}\"]"));
        assertEquals("", text(screen, R.id.main_MSG));
    }

    /** DType picks the other device of a measure: only a device of that name and protocol answers. */
    @Test
    public void dTypeChoosesTheDevice() throws Exception {
        // An OXI-5 is also in range, but DType "2" asks for OXI-93, so the values 96, 81 and 37
        // come from that file and not from OXI-5's.
        Ble.add("OXI-5", "00:0C:00:00:01:00", "examples/measure/oxi-5.txt");
        Activity screen = open(XueYangActivity.class, "9", "2", "", "OXI-93", "examples/measure/oxi-93.txt");
        assertTrue(measure(screen).endsWith("\\\"DType\\\":\\\"2\\\",\\\"CType\\\":\\\"9\\\",\\\"Data\\\":\\\"96\\\",\\\"Data1\\\":\\\"81\\\",\\\"Data2\\\":\\\"37\\\"}\"]"));
        assertEquals("", text(screen, R.id.main_MSG));
    }

    /** Without its call's session a screen still measures, and Save reports nowhere. */
    @Test
    public void withoutASessionSaveReportsNothing() throws Exception {
        // No session is registered, so the device is added here at its own address.
        Ble.add("BPM-S", "00:0C:00:00:02:00", "examples/measure/bpm-s.txt");
        Activity screen = Robolectric.buildActivity(JJXueYaActivity.class, new Intent().putExtra("CallBackSessionID", "none")).setup().get();
        screen.findViewById(R.id.btnConn).performClick();
        View save = screen.findViewById(R.id.btn_save);
        await(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        assertEquals(0, callbacks.size());
        // With no session, Save leaves the screen open.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void spo2Pod() throws Exception {
        Activity screen = open(NWXueYangActivity.class, "10", "1", "", "PC-60F", "examples/measure/pc-60f.txt");
        // This screen sends Data and Data2 as unquoted numbers, unlike the other screens.
        assertTrue(measure(screen).endsWith("\\\"CType\\\":\\\"10\\\",\\\"Data\\\":98,\\\"Data2\\\":72}\"]"));
        assertEquals("测量结果:脉搏节律未见异常", text(screen, R.id.main_spo2_MSG));
    }

    /** The ECG: the picker connects the device for the screen, the trace runs, then the diagnosis. */
    @Test
    public void ecg() throws Exception {
        TCL_JKGL_XDActivity screen = open(TCL_JKGL_XDActivity.class, "7", "1", "", "PC-80B", "examples/measure/pc-80b.txt");
        // Robolectric records a started service without running it, so ReceiveService is built and
        // created from that intent.
        Intent service = shadowOf(screen).getNextStartedService();
        ServiceController<ReceiveService> receiver = Robolectric.buildService(ReceiveService.class, service).create();
        screen.findViewById(R.id.btn_start).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The picker intent asks for device type 3.
        assertEquals(3, pick.getIntExtra("device", 0));
        ConnectActivity picker = Robolectric.buildActivity(ConnectActivity.class, pick).setup().get();
        // Waits until the picker has found the device and shows its entry.
        await(() -> picker.findViewById(R.id.connect_device) != null);
        picker.findViewById(R.id.connect_device).performClick();
        await(picker::isFinishing);
        // Results are not passed between separately built activities, so the picker's result code
        // is delivered to the screen by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        View save = screen.findViewById(R.id.btn_save);
        await(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        assertTrue(screen.isFinishing());
        String saved = callbacks.get(0);
        // Data is the heart rate, Data1 the diagnosis text, and Data2 begins with the trace
        // samples.
        assertTrue(saved, saved.startsWith("page7 cb7 1 [\"{\\\"MsgType\\\":\\\"1\\\",\\\"DType\\\":\\\"1\\\",\\\"CType\\\":\\\"7\\\",\\\"Data\\\":72,\\\"Data1\\\":\\\"波形未见异常\\\",\\\"Data2\\\":\\\"500,512,521,"));
        assertEquals("HR=72", text(screen, R.id.realplay_spo2_pr));
        // The service built above is destroyed at the end of the test.
        receiver.destroy();
    }
}
