/*
 * Tests the plugin functions that open device, scanner, camera and payment screens. Each test
 * checks which activity the call starts and the extras it carries; where the screen answers the
 * page, the test builds that activity from the started intent and then reads the callback. A
 * call's parameters and callback id are kept in GlobalData under the session id passed in the
 * CallBackSessionID extra. Some tests first start a local server from the servers package or set a
 * system property that names an example data file.
 */
package Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.ValvoTix.lr.Actvity.IDCardActivity;
import com.ValvoTix.lr.Actvity.JJTzhiActivity;
import com.ValvoTix.lr.Actvity.VlcActivity;
import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.acs.btdemo.CardReaderActivity;
import com.example.pm10_sdk_demo.XindianBlueTooth;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.minovel.sample.ClsScanningIdCard;
import com.unionpay.uppayplugin.demo.JARActivity;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.welrovio.sampledemo.GFCameraView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servers.CameraCloud;

@RunWith(RobolectricTestRunner.class)
public class PluginScreensTest extends PluginCalls {
    @Test
    public void measuringCallOpensTheScreenOfItsCTypeWithItsSession() throws Exception {
        // CType chooses the screen: "4" opens JJTzhiActivity, and DType and height are kept in the
        // session.
        plugin.JkezPluginFunction(page, new JSONArray("[\"cb\",{\"DType\":\"2\",\"CType\":\"4\",\"height\":\"172\"}]"));
        Intent screen = started();
        assertEquals(JJTzhiActivity.class.getName(), screen.getComponent().getClassName());
        FeatureInfo session = GlobalData.GetFeatureInfo(screen.getStringExtra("CallBackSessionID"));
        assertEquals("cb", session.getCallBackID());
        assertEquals("2", session.getDType());
        assertEquals("172", session.getheight());
        Thread.sleep(1000); // a second call within 1 s is taken as a double tap
        plugin.JkezPluginFunction(page, new JSONArray("[\"cb\",{\"DType\":\"2\",\"CType\":\"4\",\"height\":\"0\"}]"));
        // A height of "0" is kept as an empty string.
        assertEquals("", GlobalData.GetFeatureInfo(started().getStringExtra("CallBackSessionID")).getheight());
        Thread.sleep(1000);
        plugin.JkezPluginFunction(page, new JSONArray("[\"cb\",{\"DType\":\"2\",\"CType\":\"11\"}]"));
        // CType "11" starts no screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void idCardReaderWithNoDeviceReportsTheError() throws Exception {
        // With no reader attached, init answers with status 9 and a message array whose first
        // element is -1.
        plugin.ZM_IDCardReader(page, new JSONArray("[\"cb\",{\"action\":\"init\"}]"));
        assertTrue(callback().startsWith("plus.bridge.callbackFromNative(\"cb\",{status:9,message:[-1,"));
    }

    @Test
    public void scanningIdCardOpensTheScanHub() throws Exception {
        // Besides opening the scan hub, the call sets the static flag mGetAllMsg on
        // ClsScanningIdCard.
        plugin.YH_ScanningIdCard(page, new JSONArray("[\"cb\",{}]"));
        assertEquals(com.minovel.sample.MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(ClsScanningIdCard.mGetAllMsg);
    }

    @Test
    public void ocrIdCardHandsTheFrontToThePage() throws Exception {
        // BaiduOCR_SeniorsCard passes distinguishID "2", and BaiduOCR_IDCard passes "1".
        plugin.BaiduOCR_SeniorsCard(page, new JSONArray("[\"cb\"]"));
        Intent screen = started();
        assertEquals(IDCardActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("2", screen.getStringExtra("distinguishID"));
        // The screen is built from the started intent before the front data is fed through the
        // static listener; the callback then carries that front JSON with distinguishID added.
        Robolectric.buildActivity(IDCardActivity.class, screen).setup();
        ClsScanningIdCard.mInternalClsScanningIdCard.OnReadFrontData(ClsScanningIdCard.mClsScanningIdCard, "{\"UserName\":\"张三\"}");
        assertTrue(callback().startsWith(ok("cb", "{\"UserName\":\"张三\",\"distinguishID\":\"2\"}")));
        plugin.BaiduOCR_IDCard(page, new JSONArray("[\"cb1\"]"));
        assertEquals("1", started().getStringExtra("distinguishID"));
    }

    @Test
    public void ecgRecorderCallsOpenTheDeviceListAskForARecordAndDisconnect() throws Exception {
        // The device list screen is built so the later calls find it open; asking for record 1
        // with nothing connected shows an alert, and disconnecting shows a toast.
        plugin.BLT_XindianCeliang(page, new JSONArray("[\"cb\"]"));
        Intent list = started();
        assertEquals(XindianBlueTooth.class.getName(), list.getComponent().getClassName());
        Robolectric.buildActivity(XindianBlueTooth.class, list).setup();
        plugin.BLT_XindianGetOneData(page, new JSONArray("[\"cb\",{\"recindex\":\"1\"}]"));
        assertEquals("蓝牙设备未连接，请打开设备并开始尝试连接！", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        plugin.BLT_XindianDisConect(page, new JSONArray("[\"cb\"]"));
        assertEquals("蓝牙设备已断开！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardReaderReturnsTheCard() throws Exception {
        // The property names the example file holding the card number the reader returns.
        System.setProperty("acs.reader.card", "examples/card.txt");
        plugin.CardReaderFunction(page, new JSONArray("[\"cb\",{}]"));
        // The reader screen is built from the started intent, then the test waits for the callback
        // holding the card number.
        Robolectric.buildActivity(CardReaderActivity.class, started()).setup();
        assertTrue(callback().startsWith(ok("cb", "[\"6217000010001234567\"]")));
    }

    @Test
    public void videoStreamOpensThePlayerOnTheUrl() throws Exception {
        // rtspURL is passed on unchanged as the extra_url extra of VlcActivity.
        plugin.PlayVideoStream(page, new JSONArray("[\"cb\",{\"rtspURL\":\"rtsp://127.0.0.1:1/ch1\"}]"));
        Intent screen = started();
        assertEquals(VlcActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("rtsp://127.0.0.1:1/ch1", screen.getStringExtra("extra_url"));
    }

    @Test
    public void cloudCameraAndItsWifiSetup() throws Exception {
        // The cloud camera server is started before either camera call is made.
        CameraCloud.start();
        plugin.PlayCameraPluginFunction(page, new JSONArray("[\"cb\",{\"CameraID\":\"1\",\"DeviceID\":\"1\",\"DeviceSerial\":\"C90000002\","
                + "\"ChannelNo\":\"2\",\"CameraName\":\"x\",\"AppKey\":\"kiclg0qtx3cli9695\",\"AppSecret\":\"\",\"accessToken\":\"at.kiosk.0001\",\"CameraNo\":\"2\"}]"));
        assertEquals(EZRealPlayActivity.class.getName(), started().getComponent().getClassName());
        // The wifi setup call opens the capture screen and answers cb2 with an empty array.
        plugin.EzWifiSettingFunction(page, new JSONArray("[\"cb2\",{\"AppKey\":\"kiclg0qtx3cli9695\",\"accessToken\":\"at.kiosk.0001\"}]"));
        assertEquals(CaptureActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(callback().startsWith(ok("cb2", "[]")));
    }

    @Test
    public void p2pCameraOpensItsLiveView() throws Exception {
        // The property names the example camera data file used for the call.
        System.setProperty("tutk.camera.file", "examples/camera-data.json");
        plugin.PlayWuDunCameraPluginFunction(page, new JSONArray("[\"cb\",{\"uid\":\"GFWD7KX2M9PZ3A1B111A\",\"acc\":\"admin\",\"pwd\":\"888888\",\"nickname\":\"厅\"}]"));
        assertEquals(GFCameraView.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void leChengPlaysTheChannelOfTheSerial() throws Exception {
        // With this AdminAccount the login succeeds and the channel of DeviceSerial is found,
        // named by the server's data.
        servers.LeChengServer.start();
        plugin.PlayLeChengCameraPluginFunction(page, new JSONArray("[\"cb\",{\"APPID\":\"lc3f0a91b2c4d5e6f7\",\"APPSecret\":\"9ac4a64c11c264300f29dd2712ae299b\","
                + "\"DeviceSerial\":\"5D0C77A1RK\",\"AdminAccount\":\"13912345678\",\"LeChengAccessToken\":\"\"}]"));
        Intent player = started();
        assertEquals(com.lorreno.demo.mediaplay.MediaPlayActivity.class.getName(), player.getComponent().getClassName());
        // The player's UUID extra is the key Business uses to return the channel object.
        ChannelInfo channel = Business.getInstance().getChannel(player.getStringExtra("UUID"));
        assertEquals("5D0C77A1RK", channel.getDeviceCode());
        assertEquals("检测室", channel.getName());
        // TYPE 1 and MEDIA_TITLE set to the live-play string resource are the extras the player
        // receives.
        assertEquals(1, player.getIntExtra("TYPE", 0));
        assertEquals(com.lorreno.demo.R.string.live_play_name, player.getIntExtra("MEDIA_TITLE", 0));
        // Only the player is started, so no second screen is waiting.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leChengLoginFailureShowsTheServersMessage() throws Exception {
        servers.LeChengServer.start();
        // A different AdminAccount makes the login fail, and the server's error message is shown
        // as a toast.
        plugin.PlayLeChengCameraPluginFunction(page, new JSONArray("[\"cb\",{\"APPID\":\"lc3f0a91b2c4d5e6f7\",\"APPSecret\":\"9ac4a64c11c264300f29dd2712ae299b\","
                + "\"DeviceSerial\":\"5D0C77A1RK\",\"AdminAccount\":\"13900000000\",\"LeChengAccessToken\":\"\"}]"));
        // There is no callback or screen to wait for, so this polls for up to 50 rounds until any
        // toast appears.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals("手机号未绑定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unionPayOpensThePayScreenWithTheOrder() throws Exception {
        // txnTime is passed to the pay screen with its dashes, space and colons removed, leaving
        // only digits.
        plugin.UnionPay(page, new JSONArray("[\"cb\",{\"merId\":\"m1\",\"orderId\":\"o1\",\"txnTime\":\"2026-12-15 09:30:00\",\"txnAmt\":\"1200\"}]"));
        Intent screen = started();
        assertEquals(JARActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("20261215093000", screen.getStringExtra("txnTime"));
        assertEquals("cb", GlobalData.GetFeatureInfo(screen.getStringExtra("CallBackSessionID")).getCallBackID());
    }
}
