/*
 * Checks that KoEzPlayer.EzPlayerInit, given an app key, a token, a device serial and a camera
 * index, looks the device up on the CameraCloud test server in the background and then either
 * starts the live-view activity for that camera or starts nothing. Each test starts the server,
 * calls EzPlayerInit, and then polls with awaitStarted. That helper alternates real sleeps with
 * idling the Robolectric main looper, so results posted back to the main thread get a chance to
 * run. After each test the SDK singleton's releaseSDK is called, so the next test initializes it
 * again.
 */
package oblatix.ezopensdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.realplay.EZRealPlayActivity;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servers.CameraCloud;

@RunWith(RobolectricTestRunner.class)
public class KoEzPlayerTest {
    /**
     * These are the credentials the success case uses; the error test swaps in a different key,
     * and then a different token, to get the two failure paths.
     */
    private static final String KEY = "kiosk0app0key0001";
    private static final String TOKEN = "at.kiosk.0001";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CameraCloud.start();
    }

    @After
    public void tearDown() throws Exception {
        // releaseSDK is not public, so it is looked up and invoked by reflection on the singleton
        // after every test.
        Method release = OblatixAPI.class.getDeclaredMethod("releaseSDK");
        release.setAccessible(true);
        release.invoke(OblatixAPI.getInstance());
    }

    /** Lets the device list task run and returns the screen it started, or null after 3 s. */
    private Intent awaitStarted() throws InterruptedException {
        // Thirty rounds of 100 ms give the 3 s limit. The real sleep gives the background lookup
        // time to work, and idleFor then runs the main-looper tasks that fall due within that
        // window.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity consumes the intent it returns, so each poll sees only
            // activities started since the last one.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void findsTheDeviceAndOpensTheLiveViewOfTheCameraAtTheIndex() throws Exception {
        KoEzPlayer.EzPlayerInit(app, KEY, TOKEN, "C90000002", 1);

        Intent started = awaitStarted();
        assertNotNull(started);
        assertEquals(EZRealPlayActivity.class.getName(), started.getComponent().getClassName());
        // The camera and device beans travel as Serializable extras under these keys, and the
        // activity reads them back from the same keys.
        EZCameraInfo camera = (EZCameraInfo) started.getSerializableExtra("com.videogo.EXTRA_CAMERA_INFO");
        EZDeviceInfo device = (EZDeviceInfo) started.getSerializableExtra("com.videogo.EXTRA_DEVICE_INFO");
        assertEquals("Ward 2 door", camera.getCameraName());
        assertEquals(2, camera.getCameraNo());
        assertEquals("C90000002", device.getDeviceSerial());

        // The activity is built from the very intent that was captured, so the title check shows
        // the extras actually reach the screen.
        EZRealPlayActivity screen = Robolectric.buildActivity(EZRealPlayActivity.class, started).setup().get();
        assertEquals("Ward 2 door", ((TextView) screen.findViewById(oblatix.ezopensdk.R.id.realplay_title)).getText().toString());
    }

    @Test
    public void aSerialTheCloudLacksOrACameraIndexBeyondTheDeviceOpensNothingAndStaysSilent() throws Exception {
        // An unknown serial and an out-of-range camera index are both expected to start nothing
        // and to show no toast.
        KoEzPlayer.EzPlayerInit(app, KEY, TOKEN, "X00000000", 0);
        assertNull(awaitStarted());
        KoEzPlayer.EzPlayerInit(app, KEY, TOKEN, "C90000001", 3);
        assertNull(awaitStarted());
        assertEquals(0, shadowOf(app).getShownToasts().size());
    }

    @Test
    public void aCloudErrorShowsItsCodeInAToastButAnInvalidTokenDoesNot() throws Exception {
        // With a wrong app key, a toast is expected carrying the cloud's error code in parentheses
        // after the fixed message.
        KoEzPlayer.EzPlayerInit(app, "wrong0app0key", TOKEN, "C90000001", 0);
        assertNull(awaitStarted());
        assertEquals("获取摄像头列表失败 (10001)", ShadowToast.getTextOfLatestToast());

        KoEzPlayer.EzPlayerInit(app, KEY, "at.unknown", "C90000001", 0);
        assertNull(awaitStarted());
        // Shown toasts accumulate during a test, so a count of 1 means the invalid token added no
        // toast beyond the one from the wrong key.
        assertEquals(1, shadowOf(app).getShownToasts().size());
    }
}
