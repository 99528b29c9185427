/*
 * Drives the sample hub from ClsScanningIdCard through MainActivity to the scan screen, then feeds
 * scan results back and checks what the scanner's listener reports. Every test starts from
 * openHub, which records errors and data in heard and keeps the intent of the started scan screen
 * so that results can be returned against it.
 */
package com.minovel.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.minovel.idcard.EtopIdcardScanActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanHubTest {
    private final List<String> heard = new ArrayList<>();
    private MainActivity hub;
    private Intent scan;

    @Before
    public void openHub() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ClsScanningIdCard scanner = new ClsScanningIdCard();
        scanner.init(Robolectric.buildActivity(Activity.class).setup().get(), true);
        scanner.SetOnListener(scanner.new OnListener() {
            public void OnStatueChange(ClsScanningIdCard s, String msg) {
            }

            public void OnError(ClsScanningIdCard s, String msg, int code) {
                heard.add("error " + code);
            }

            public void OnReadFrontData(ClsScanningIdCard s, String data) {
                heard.add("front " + data);
            }

            public void OnReadBackData(ClsScanningIdCard s, String data) {
                heard.add("back " + data);
            }

            public void OnReadAllData(ClsScanningIdCard s, String data) {
                heard.add("all " + data);
            }
        });
        scanner.ScanningIdCard();
        // The test builds MainActivity itself from the intent that ScanningIdCard started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        hub = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        hub.findViewById(R.id.btn_saomiao).performClick();
        // The scan screen is opened for a result, and its intent is kept so that scanned can
        // answer it.
        scan = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(EtopIdcardScanActivity.class.getName(), scan.getComponent().getClassName());
    }

    private void scanned(int code, String... fields) {
        // Builds a result like the scan screen's: the code, the field list and empty picture
        // paths.
        Intent data = new Intent().putExtra("recogCode", code)
                .putStringArrayListExtra("listResult", new ArrayList<>(Arrays.asList(fields)))
                .putExtra("cropImagePath", "").putExtra("headImagePath", "");
        shadowOf(hub).receiveResult(scan, Activity.RESULT_OK, data);
    }

    @Test
    public void frontAndBackThenFinishGiveBothSides() throws Exception {
        Button finish = hub.findViewById(R.id.button_Finish);
        scanned(0, "张三", "男", "汉", "1990-03-07", "北京市东城区景山前街4号", "110101199003071233");
        finish.performClick();
        // After the front side, finish does not end the hub; its label changes to a prompt for the
        // back.
        assertEquals("请扫描身份证背面！", finish.getText().toString());
        scanned(0, "北京市公安局东城分局", "2015.06.12-2035.06.12");
        finish.performClick();

        // Exactly three reports are expected: the front, then the back, then the combined data.
        assertEquals(3, heard.size());
        assertTrue(heard.get(0).startsWith("front "));
        assertTrue(heard.get(1).startsWith("back "));
        // The third report is JSON with a CardFront and a CardBack object built from both field
        // lists.
        JSONObject all = new JSONObject(heard.get(2).substring("all ".length()));
        assertEquals("张三", all.getJSONObject("CardFront").getString("UserName"));
        assertEquals("110101199003071233", all.getJSONObject("CardFront").getString("IdNumber"));
        assertEquals("北京市公安局东城分局", all.getJSONObject("CardBack").getString("CertificateOrgan"));
        assertEquals("2015.06.12-2035.06.12", all.getJSONObject("CardBack").getString("ValidTerm"));
        // Once both sides are reported, the hub finishes.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void cancelAndFailedRecognitionAreErrors() {
        // A cancelled scan reports error -1, and a failed recognition passes its recogCode 1
        // through as the error code, in the order they arrive.
        shadowOf(hub).receiveResult(scan, Activity.RESULT_CANCELED, null);
        scanned(1, "识别失败，图像不清晰或不完整，或者不是身份证");
        assertEquals(Arrays.asList("error -1", "error 1"), heard);
    }
}
