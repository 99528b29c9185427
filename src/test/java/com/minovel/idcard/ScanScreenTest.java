/*
 * Runs the ID-card scan and camera screens under Robolectric, with card data chosen through the
 * sidcard.card property, and checks when a frame or picture is recognised and which result intent
 * the screen finishes with. The SIDCardAPI activation flag is set by reflection, so each test
 * decides whether recognition gets past that check. The property and the flag are both reset after
 * each test. Other tests cover the flash button with no open camera, the focus mode on a camera
 * without continuous focus, and drawing the card outline view.
 */
package com.minovel.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {

    private static void activated(boolean on) throws Exception {
        // activated is a static field reached by reflection, so setAccessible is needed and the
        // target passed is null.
        java.lang.reflect.Field f = com.minovel.SIDCard.SIDCardAPI.class.getDeclaredField("activated");
        f.setAccessible(true);
        f.set(null, on);
    }

    @After
    public void noCard() throws Exception {
        // The property and the flag are both process-wide, so without this reset the next test
        // would inherit them.
        System.clearProperty("sidcard.card");
        activated(false);
    }

    private static void waitFor(android.app.Activity screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Idles the main looper every 20 ms so that work posted back from recognition runs; a
        // timeout just returns and leaves the verdict to the caller's assertions.
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void activationFailsAndBehindItTheFrameIsRecognised() throws Exception {
        System.setProperty("sidcard.card", "examples/idcard/ocr-front.properties");
        EtopIdcardScanActivity screen = Robolectric.buildActivity(EtopIdcardScanActivity.class,
                new Intent().putExtra("recogType", 1)).setup().get();
        String tip = ((TextView) screen.findViewById(R.id.aeis_tv_tishi)).getText().toString();
        // With the flag off, the tip shown on start reports the activation failure with error code
        // -1.
        assertTrue(tip, tip.startsWith("OCR激活失败，ErrorCode:-1"));
        // the user picks the portrait side, a camera frame shows it: nothing is recognised
        screen.findViewById(R.id.ais_rb_nepage).performClick();
        screen.findViewById(R.id.ais_rb_headpage).performClick();
        // This is a 1280 by 720 preview frame at 12 bits per pixel: 921600 luma bytes plus 460800
        // chroma bytes, 1382400 in all.
        screen.onPreviewFrame(new byte[1280 * 720 * 3 / 2], null);
        waitFor(screen, 500);
        assertFalse(screen.isFinishing());

        // behind the check the next frame is recognised
        activated(true);
        screen.onPreviewFrame(new byte[1280 * 720 * 3 / 2], null);
        waitFor(screen, 3000);
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // A recogCode of 0 comes with the full front-side field list and a crop picture saved to a
        // file.
        assertEquals(0, result.getIntExtra("recogCode", -1));
        assertEquals(Arrays.asList("张三", "男", "汉", "1990-03-07", "北京市东城区景山前街4号", "110101199003071233"),
                result.getStringArrayListExtra("listResult"));
        assertTrue(new File(result.getStringExtra("cropImagePath")).isFile());
    }

    @Test
    public void theOtherSideInViewIsNotRecognised() throws Exception {
        activated(true);
        System.setProperty("sidcard.card", "examples/idcard/ocr-back.properties");
        EtopIdcardScanActivity screen = Robolectric.buildActivity(EtopIdcardScanActivity.class,
                new Intent().putExtra("recogType", 1)).setup().get();
        screen.findViewById(R.id.ais_rb_nepage).performClick();
        screen.findViewById(R.id.ais_rb_headpage).performClick();
        // The card data is the emblem side while the portrait side is chosen, so the screen stays
        // open.
        screen.onPreviewFrame(new byte[16], null);
        waitFor(screen, 500);
        assertFalse(screen.isFinishing());

        // the user turns to the emblem side
        screen.findViewById(R.id.ais_rb_nepage).performClick();
        screen.onPreviewFrame(new byte[16], null);
        waitFor(screen, 3000);
        assertEquals(Arrays.asList("北京市公安局东城分局", "2015.06.12-2035.06.12"),
                shadowOf(screen).getResultIntent().getStringArrayListExtra("listResult"));
    }

    @Test
    public void cameraScreenRecognisesAnAlbumPictureBehindTheCheck() throws Exception {
        activated(true);
        System.setProperty("sidcard.card", "examples/idcard/ocr-back.properties");
        EtopIdcardCameraActivity screen = Robolectric.buildActivity(EtopIdcardCameraActivity.class,
                new Intent().putExtra("recogType", 2)).setup().get();

        screen.findViewById(R.id.aic_rb_nepage).performClick();
        File picture = new File("examples/idcard/crop.png");
        // The picked picture arrives as a file URI under request 105, and the result repeats
        // recogType 2 from the launching intent.
        screen.onActivityResult(105, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture.getAbsoluteFile())));
        waitFor(screen, 3000);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(2, result.getIntExtra("recogType", 0));
        assertEquals(0, result.getIntExtra("recogCode", -1));
        assertEquals(Arrays.asList("北京市公安局东城分局", "2015.06.12-2035.06.12"),
                result.getStringArrayListExtra("listResult"));
        // no head picture for the emblem side
        assertEquals("", result.getStringExtra("headImagePath"));
    }

    @Test
    public void flashWithoutAnOpenCameraIsRefused() {
        // no surface is made here, so no camera is open
        EtopIdcardCameraActivity camera = Robolectric.buildActivity(EtopIdcardCameraActivity.class).setup().get();
        camera.findViewById(R.id.aic_ll_flashlight).performClick();
        // Each click must leave the same message as the latest toast, so both screens have to
        // refuse the flash.
        assertEquals("当前设备不支持闪光灯", ShadowToast.getTextOfLatestToast());
        EtopIdcardScanActivity scan = Robolectric.buildActivity(EtopIdcardScanActivity.class).setup().get();
        scan.findViewById(R.id.ais_ib_flashlight).performClick();
        assertEquals("当前设备不支持闪光灯", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCameraWithoutContinuousFocusKeepsASupportedMode() {
        // Robolectric's camera offers only "auto" focus
        EtopIdcardCameraActivity camera = Robolectric.buildActivity(EtopIdcardCameraActivity.class).setup().get();
        // Calling surfaceCreated by hand opens the camera and sets its parameters; the focus mode
        // read back must still be one the camera offers.
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.aic_surfaceview)).getHolder());
        assertEquals("auto", Camera.open().getParameters().getFocusMode());
        EtopIdcardOldScanActivity old = Robolectric.buildActivity(EtopIdcardOldScanActivity.class).setup().get();
        old.surfaceCreated(((SurfaceView) old.findViewById(R.id.aios_surface_view)).getHolder());
        assertEquals("auto", Camera.open().getParameters().getFocusMode());
    }

    @Test
    public void anOutlineViewMadeInCodeDrawsTheCard() {
        EtopIdcardDetectView view = new EtopIdcardDetectView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1080, 1920);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The test has no assertion: it holds as long as drawing works both before any line is set
        // and after SetLine maps four points from a 1280 by 720 frame onto the view.
        view.SetLine(new int[]{100, 100, 1100, 1100}, new int[]{100, 600, 600, 100}, 1280, 720);
        view.draw(canvas);
    }
}
