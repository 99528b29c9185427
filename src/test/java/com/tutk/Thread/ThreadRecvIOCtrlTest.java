/*
 * Connects GFCamera objects to cameras described in a JSON file and checks the fields their IOCtrl
 * replies fill in. Each test sends requests and then polls with await until a field shows that the
 * reply arrived; Camera.uninit runs after every test.
 */
package com.tutk.Thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.welrovio.sampledemo.GFCamera;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IOCtrl replies as ThreadRecvIOCtrl and GFCamera read them, from the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThreadRecvIOCtrlTest {
    @Before
    public void setUp() {
        System.setProperty("tutk.camera.file", "examples/camera-data.json");
    }

    @After
    public void tearDown() {
        Camera.uninit();
    }

    private static <T> T await(Callable<T> check) throws Exception {
        // Tries 150 times at 20 ms apart, about three seconds, and returns the first value that is
        // neither null nor false; it returns null on timeout, so assertNotNull fails then.
        for (int i = 0; i < 150; i++) {
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static GFCamera connect(String uid, String pwd) {
        // Connects by UID, then starts channel 0 with the admin account and the given password.
        GFCamera camera = new GFCamera("cam", uid, "admin", pwd);
        camera.connect(uid);
        camera.start(0, "admin", pwd);
        return camera;
    }

    @Test
    public void deviceInfoAudioFormatAndLightRepliesFillTheCamera() throws Exception {
        GFCamera camera = connect("GFWD7KX2M9PZ3A1B111A", "888888");
        camera.GFGetDvsInfo();
        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
        camera.GFGetTranparentChannelReq("0xfa1");
        camera.GFGetTranparentChannelReq("0xfaa");
        // Only the light volume, requested last, is awaited; the other fields are read right away,
        // so they are expected to have arrived by then.
        assertNotNull(await(() -> camera.m_nLight_Volume == 5));
        assertEquals("WD-IPC-720", camera.m_bDvsModel);
        assertTrue(camera.m_bSDExistFlag);
        assertEquals(30436, camera.totalSize);
        assertEquals(21870, camera.freeSize);
        assertEquals(0x01020304, camera.m_version);
        assertEquals(138, camera.mAVChannels.get(0).getAudioCodec());
        assertEquals(1, camera.m_nLight_Light);
    }

    @Test
    public void aCameraWithoutCardHasNoSdCard() throws Exception {
        GFCamera camera = connect("GFWD3HC8Q4TN6E2D222A", "123456");
        camera.GFGetDvsInfo();
        // The other camera's data reports a different model and no SD card.
        assertNotNull(await(() -> "WD-IPC-1080".equals(camera.m_bDvsModel)));
        assertFalse(camera.m_bSDExistFlag);
    }

    @Test
    public void streamListStartsEachStream() throws Exception {
        GFCamera camera = connect("GFWD7KX2M9PZ3A1B111A", "888888");
        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_SUPPORT_STREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
        // The stream list has a single entry, and the reply also starts channel 0.
        assertNotNull(await(() -> camera.getSupportedStream().length == 1));
        assertEquals(0, camera.getSupportedStream()[0].channel);
        assertTrue(camera.isChannelConnected(0));
    }

    @Test
    public void eventReportsCountEachAlarmOnceUntilItEnds() {
        GFCamera camera = new GFCamera("cam", "GFWD7KX2M9PZ3A1B111A", "admin", "888888");
        int[] events = {1, 1, 4, 1, 3, 3, 6};
        for (int event : events) {
            byte[] report = new byte[16];
            report[12] = (byte) event;
            // Reports go straight into receiveIOCtrlData as type 8191 with the event in byte 12,
            // so no connection is needed.
            camera.receiveIOCtrlData(camera, 0, 8191, report);
        }
        // Seven reports give a count of 3, so a repeated report does not add one each time.
        assertEquals(3, camera.getEventCount());
        camera.resetEventCount();
        assertEquals(0, camera.getEventCount());
    }
}
