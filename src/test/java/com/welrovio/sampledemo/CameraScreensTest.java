/*
 * Drives the demo's camera screens under Robolectric, with the camera library reading its devices
 * from the file named by the tutk.camera.file property. Play5dCamera connects in the background
 * and, on success, starts GFCameraView, which the tests wait for with await. From the intents each
 * screen starts, they open the live view, settings, event list, playback and LAN search screens.
 * They then check the saved files, toasts, dialogs and the static ClsCamera5d lists and flags that
 * all the screens share.
 */
package com.welrovio.sampledemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Monitor;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The P2P camera screens against the camera stand-in of examples/camera-data.json. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
    /**
     * UID is the camera the tests play; NEW_UID is the other camera the LAN search returns.
     */
    static final String UID = "GFWD7KX2M9PZ3A1B111A";
    static final String NEW_UID = "GFWD3HC8Q4TN6E2D222A";
    private Application app;

    @Before
    public void setUp() {
        // Set before any camera call so the library reads this file. isOpening is static and is
        // reset here so that a connect left open by an earlier test can't affect this one.
        System.setProperty("tutk.camera.file", "examples/camera-data.json");
        ClsCamera5d.isOpening = false;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Releases the camera library after each test so that connections don't carry over.
        Camera.uninit();
    }

    /**
     * Polls check up to 150 times, each time running 50 ms of main-looper work and then sleeping
     * 20 ms of real time for background threads. It returns the first value that is neither null
     * nor FALSE, so a Boolean check comes back as TRUE and passes assertNotNull. After the last
     * try it returns null.
     */
    static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Plays the camera as the plugin does and returns the live-view intent it starts. */
    private Intent play(String uid, String pwd) throws Exception {
        start(uid, pwd);
        // getNextStartedActivity stays null until the background connect starts the live view.
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    private void start(String uid, String pwd) {
        // Each play gets a fresh host activity, built through setup so that it is resumed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClsCamera5d.Play5dCamera(host, uid, "admin", pwd, "hall");
    }

    @Test
    public void playConnectsOpensTheLiveViewAndSnapshotSavesAFile() throws Exception {
        // The snapshot writes to external storage, which must report itself as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent live = play(UID, "888888");
        assertEquals(GFCameraView.class.getName(), live.getComponent().getClassName());
        GFDeviceInfo dev = ClsCamera5d.DeviceList.get(0);
        assertEquals(dev.UUID, live.getStringExtra("dev_uuid"));
        assertEquals("在线", dev.Status);
        assertTrue(dev.Online);
        assertEquals(2, dev.Mode);
        assertFalse(ClsCamera5d.isOpening);
        // The lower-case UID is found as well, so the device lookup ignores case.
        assertTrue(ClsCamera5d.isExistDevice(UID.toLowerCase()));

        GFCameraView view = Robolectric.buildActivity(GFCameraView.class, live).setup().get();
        Monitor monitor = view.findViewById(R.id.monitor);
        // A bitmap in the monitor means a frame has arrived, which the snapshot needs.
        assertNotNull(await(monitor::GetBitmapToBuffer));
        view.findViewById(R.id.buttonsnapshot).performClick();
        // Snapshots go to SampleDemo/<UID> on external storage, and exactly one non-empty .jpg is
        // expected there.
        File dir = new File(Environment.getExternalStorageDirectory(), "SampleDemo/" + UID);
        String[] shots = dir.list();
        assertEquals(1, shots.length);
        assertTrue(shots[0].endsWith(".jpg") && new File(dir, shots[0]).length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("抓拍成功"));
    }

    @Test
    public void leavingTheLiveViewEndsItsRecording() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent live = play(UID, "888888");
        GFCameraView view = Robolectric.buildActivity(GFCameraView.class, live).setup().get();
        assertNotNull(await(((Monitor) view.findViewById(R.id.monitor))::GetBitmapToBuffer));
        view.findViewById(R.id.buttonrecord).performClick();
        // The back button leaves the view while recording is still running.
        view.findViewById(R.id.buttonback).performClick();
        // The only file in the folder is the recording, since this test takes no snapshot.
        File video = new File(Environment.getExternalStorageDirectory(), "SampleDemo/" + UID).listFiles()[0];
        long size = video.length();
        GFCameraView again = Robolectric.buildActivity(GFCameraView.class, live).setup().get();
        assertNotNull(await(((Monitor) again.findViewById(R.id.monitor))::GetBitmapToBuffer));
        // The second live view runs for a while; an unchanged size shows the first recording
        // stopped when its view was left.
        Thread.sleep(500);
        assertEquals(size, video.length());
    }

    @Test
    public void failedConnectsSetTheStatusAndFreeTheNextPlay() throws Exception {
        // An unknown UID sets its status and clears isOpening, and no live view starts.
        start("GFWD0000000000000000", "888888");
        assertNotNull(await(() -> "未知设备".equals(ClsCamera5d.DeviceList.get(0).Status)));
        assertFalse(ClsCamera5d.isOpening);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A wrong password sets its own status and leaves the device offline with the session
        // closed. Since isOpening was cleared above, this play isn't blocked.
        start(UID, "wrong");
        assertNotNull(await(() -> "密码错误".equals(ClsCamera5d.DeviceList.get(0).Status)));
        assertFalse(ClsCamera5d.DeviceList.get(0).Online);
        assertFalse(ClsCamera5d.CameraList.get(0).isSessionConnected());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRetryAfterCancelIgnoresTheCancelledCamera() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClsCamera5d.Play5dCamera(host, UID, "admin", "888888", "hall");
        ClsCamera5d.isOpening = false; // the loading dialog's cancel button
        ClsCamera5d.Play5dCamera(host, UID, "admin", "888888", "hall");
        // The live view that starts carries the UUID of the device now at the head of DeviceList.
        Intent live = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ClsCamera5d.DeviceList.get(0).UUID, live.getStringExtra("dev_uuid"));
    }

    @Test
    public void settingsShowTheDeviceAndWifiListAndSetWifi() throws Exception {
        Intent live = play(UID, "888888");
        GFCameraView view = Robolectric.buildActivity(GFCameraView.class, live).setup().get();
        view.findViewById(R.id.buttonsetting).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GFCameraSettingView.class.getName(), open.getComponent().getClassName());
        ActivityController<GFCameraSettingView> screen = Robolectric.buildActivity(GFCameraSettingView.class, open).setup();
        GFCameraSettingView settings = screen.get();
        EditText info = settings.findViewById(R.id.editTextinfo);
        // The text fills in as replies arrive, so the wait is for the line checked last; the whole
        // text is then read once.
        assertNotNull(await(() -> info.getText().toString().contains("移动侦测")));
        String text = info.getText().toString();
        assertTrue(text, text.contains("设备信息: model:WD-IPC-720 vender:WUDUN version:1.2.3.4 free:21870 mTotalsize:30436"));
        assertTrue(text, text.contains("WiFi已经连接: KIOSK-5G"));
        assertTrue(text, text.contains("WiFiList:Office"));
        assertTrue(text, text.contains("环境模式: 50Hz"));
        assertTrue(text, text.contains("录像模式: Full Time"));
        assertTrue(text, text.contains("移动侦测: Medium"));

        // button6 opens the Wi-Fi dialog. Choosing the second SSID with no password shows an error
        // toast and leaves the dialog open.
        settings.findViewById(R.id.button6).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinWiFiSSID)).setSelection(1);
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtWiFiPassword)).setText("guest-pass");
        dialog.findViewById(R.id.btnOK).performClick();
        // With a password entered, the wait ends when the completion toast appears.
        assertNotNull(await(() -> "WiFi参数完成".equals(ShadowToast.getTextOfLatestToast())));

        // button5 opens a dialog whose view is a single EditText holding the new device password.
        settings.findViewById(R.id.button5).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("new-pass");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(await(() -> "设备密码修改完成".equals(ShadowToast.getTextOfLatestToast())));
        screen.destroy();
        // Destroying the settings screen must remove it from the camera's listeners.
        assertFalse(ClsCamera5d.CameraList.get(0).mIOTCListeners.contains(settings));
    }

    @Test
    public void eventListOpensPlaybackOnTheEventTime() throws Exception {
        Intent live = play(UID, "888888");
        GFCameraView view = Robolectric.buildActivity(GFCameraView.class, live).setup().get();
        view.findViewById(R.id.buttonplayback).performClick();
        GFSDEventlistView list = Robolectric.buildActivity(GFSDEventlistView.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lstEventList);
        // The list fills from the camera's reply; three events are expected, and the second one is
        // opened.
        assertNotNull(await(() -> rows.getAdapter().getCount() == 3));
        rows.performItemClick(null, 1, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GFPlaybakView.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("event_type", 0));
        byte[] time = open.getByteArrayExtra("event_time2");
        // Only bytes 0 to 3 and byte 5 of the event time are compared, so the other bytes may
        // vary.
        assertArrayEquals(new byte[]{(byte) 0xE8, 7, 5, 14}, new byte[]{time[0], time[1], time[2], time[3]});
        assertEquals(14, time[5]);

        ActivityController<GFPlaybakView> playback = Robolectric.buildActivity(GFPlaybakView.class, open).setup();
        Camera camera = ClsCamera5d.CameraList.get(0);
        // Playback uses channel 8 on the same Camera. Back must close that channel, and destroy
        // must then remove the screen from the listeners.
        assertNotNull(await(() -> camera.isChannelConnected(8)));
        playback.get().onBackPressed();
        assertFalse(camera.isChannelConnected(8));
        playback.pause().stop().destroy();
        assertFalse(camera.mIOTCListeners.contains(playback.get()));
    }

    @Test
    public void lanSearchGreysTheKnownCameraAndReturnsTheNewOne() throws Exception {
        play(UID, "888888");
        ActivityController<GFSearchLanDvsActivity> screen = Robolectric.buildActivity(GFSearchLanDvsActivity.class).create();
        GFSearchLanDvsActivity search = screen.get();
        ListView rows = search.findViewById(R.id.lstlandvs);
        Thread.sleep(300); // the search is done; the list changes only with its notification
        // Only create has run, so the finished search has not yet reached the list.
        assertEquals(0, rows.getAdapter().getCount());
        screen.start().resume().visible();
        assertNotNull(await(() -> rows.getAdapter().getCount() == 2));
        // The row order isn't fixed, so the known camera's row is found by its UID text.
        int known = UID.equals(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.lanshuid)).getText().toString()) ? 0 : 1;
        rows.performItemClick(null, known, known);
        // The camera that play already added is refused with a toast.
        assertEquals("摄像机已经被添加.", ShadowToast.getTextOfLatestToast());

        rows.performItemClick(null, 1 - known, 1 - known);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editdvsname)).setText("lab");
        ((EditText) dialog.findViewById(R.id.edtNewPassword)).setText("123456");
        dialog.findViewById(R.id.btnOK).performClick();
        // OK ends the search with RESULT_OK and an intent carrying the new UID, the name and the
        // password entered.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(NEW_UID, result.getStringExtra("dev_uid"));
        assertEquals("lab", result.getStringExtra("dev_nickname"));
        assertEquals("123456", result.getStringExtra("view_pwd"));
    }
}
