/*
 * Exercises the SDK's cloud client from a Robolectric app. Each call is checked for the form
 * parameters it sends, what it parses from the reply, and the error code it raises. answerWith
 * swaps in a local HttpServer that answers one path with a fixed body and records what was posted.
 * The other calls use what CameraCloud.start brings up. setUp and tearDown reset the shared
 * LocalInfo token and the SDK around each test, since both outlive a test.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.videogo.exception.BaseException;
import com.videogo.exception.BaseSdkRuntimeException;
import com.videogo.openapi.bean.EZAccessTokenInternal;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.CameraCloud;

@RunWith(RobolectricTestRunner.class)
public class OblatixAPITest {
    /**
     * Passed to init and expected back as the appKey parameter; TOKEN is set in setUp and expected
     * as accessToken.
     */
    private static final String KEY = "kiosk0app0key0001";
    private static final String TOKEN = "at.kiosk.0001";
    private OblatixAPI api;
    private HttpServer recorder;
    /**
     * Holds the decoded form parameters of requests to the answered path. A later request
     * overwrites an earlier one key by key, and the map is never cleared within a test. seen is a
     * CopyOnWriteArrayList because the server handler adds to it on its own thread while the test
     * reads it.
     */
    private final Map<String, String> sent = new HashMap<>();
    private final List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
    private String sentPath;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started before init, so the SDK is set up with it already running.
        CameraCloud.start();
        OblatixAPI.init(app, KEY, false);
        api = OblatixAPI.getInstance();
        // LocalInfo is a singleton, so a token stored by an OAuth test is cleared here before
        // TOKEN is set; otherwise it would carry into the next test.
        LocalInfo.getInstance().setEZAccessToken(null);
        api.setAccessToken(TOKEN);
    }

    @After
    public void tearDown() {
        api.releaseSDK();
        if (recorder != null) {
            recorder.stop(0);
        }
    }

    /**
     * Points the SDK at a server that answers path with body (other paths, which the SDK's own
     * threads may ask for, get 404) and keeps the parameters sent there.
     */
    private void answerWith(String path, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the server
        // address.
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            // The body is drained before the path check, so every request is read in full, even
            // one that is answered with 404.
            ex.getRequestBody().transferTo(in);
            seen.add(ex.getRequestURI().getPath());
            if (!path.equals(ex.getRequestURI().getPath())) {
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
                return;
            }
            sentPath = path;
            for (String pair : in.toString("UTF-8").split("&")) {
                // Limit 2 keeps any '=' inside a value; a pair with no '=' is stored with an empty
                // value.
                String[] kv = pair.split("=", 2);
                sent.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        recorder.start();
        LocalInfo.getInstance().setServAddr("http://127.0.0.1:" + recorder.getAddress().getPort());
    }

    /**
     * Runs call and returns the error code of the BaseException it throws. Any other exception
     * becomes an AssertionError, and no exception at all fails the test. The return after fail is
     * never reached, but the compiler needs it.
     */
    private static int codeOf(ThrowingCall call) {
        try {
            call.run();
        } catch (BaseException e) {
            return e.getErrorCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("no BaseException");
        return 0;
    }

    private interface ThrowingCall {
        void run() throws Exception;
    }

    @Test
    public void deviceListSendsPagingVersionTokenAndCommonParamsAndReadsCamerasQualitiesAndDetectors() throws Exception {
        // S2 has an empty cameraInfo array, and the last assertion shows it comes back as a null
        // list rather than an empty one.
        answerWith("/api/device/list", "{\"result\":{\"code\":200,\"data\":[{\"deviceSerial\":\"S1\",\"cameraNum\":\"1\","
                + "\"cameraInfo\":[{\"cameraNo\":1,\"cameraName\":\"c1\",\"videoQualityInfos\":[{\"videoLevel\":2}]}],"
                + "\"detectorInfo\":[{\"detectorSerial\":\"d1\"}]},{\"deviceSerial\":\"S2\",\"cameraInfo\":[]}]}}");

        List<EZDeviceInfo> list = api.getDeviceList(1, 20);

        assertEquals("/api/device/list", sentPath);
        assertEquals("1", sent.get("pageStart"));
        assertEquals("20", sent.get("pageSize"));
        assertEquals("2.0", sent.get("version"));
        assertEquals(TOKEN, sent.get("accessToken"));
        assertEquals(KEY, sent.get("appKey"));
        // appKey and clientType are sent alongside the call's own paging, version and token
        // parameters.
        assertEquals("13", sent.get("clientType"));
        assertEquals(2, list.size());
        EZDeviceInfo d = list.get(0);
        assertEquals("S1", d.getDeviceSerial());
        // cameraNum arrives as the string "1" and is read as the int 1.
        assertEquals(1, d.getCameraNum());
        assertEquals("c1", d.getCameraInfoList().get(0).getCameraName());
        // The quality and detector lists are read by field name through Gson's tree rather than
        // through getters.
        JsonObject tree = new Gson().toJsonTree(d).getAsJsonObject();
        assertEquals(2, tree.getAsJsonArray("cameraInfoList").get(0).getAsJsonObject()
                .getAsJsonArray("videoQualityInfos").get(0).getAsJsonObject().get("videoLevel").getAsInt());
        assertEquals("d1", tree.getAsJsonArray("detectorInfoList").get(0).getAsJsonObject().get("detectorSerial").getAsString());
        assertNull(list.get(1).getCameraInfoList());
    }

    @Test
    public void alarmListSendsTheTimesStatusAndTypeAsTheServerReadsThem() throws Exception {
        answerWith("/api/alarm/list", "{\"result\":{\"code\":200,\"data\":[{\"alarmId\":\"A9\"}]}}");
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.JANUARY, 5, 8, 0, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 2);

        assertEquals(1, api.getAlarmList("C90000001", 1, start, end, EZConstants.EZAlarmType.EZAlarmTypeMotion,
                EZConstants.EZAlarmStatus.EZAlarmStatusUnRead, 0, 10).size());
        // The Calendars are sent as yyyy-MM-dd HH:mm:ss in local time, the unread status as 0 and
        // the motion alarm type as 1.
        assertEquals("2026-01-05 08:00:00", sent.get("startTime"));
        assertEquals("2026-01-05 10:00:00", sent.get("endTime"));
        assertEquals("0", sent.get("status"));
        assertEquals("1", sent.get("alarmType"));
        assertEquals("C90000001", sent.get("deviceSerial"));
        // With end before start, the call fails with 400002.
        assertEquals(400002, codeOf(() -> api.getAlarmList("C90000001", 1, end, start,
                EZConstants.EZAlarmType.EZAlarmTypeAll, EZConstants.EZAlarmStatus.EZAlarmStatusAll, 0, 10)));
    }

    @Test
    public void cloudErrorsComeBackAsBaseExceptionsWithTheirCodesAndBadInputNeverLeaves() throws Exception {
        BaseException e = null;
        try {
            // Answered without answerWith; if nothing were thrown, e would stay null and the next
            // line would fail.
            api.getDeviceInfo("D90000009");
        } catch (BaseException ex) {
            e = ex;
        }
        assertEquals(20018, e.getErrorCode());
        assertEquals("device not in this account", e.getErrorInfo().description);
        api.setAccessToken("at.unknown");
        // An unknown token is refused with 110002.
        assertEquals(110002, codeOf(() -> api.getDeviceList(0, 10)));

        answerWith("/api/device/list", "not json");
        // A reply that isn't JSON becomes 400030.
        assertEquals(400030, codeOf(() -> api.getDeviceList(0, 10)));
        // Cleared so that the check below sees only the requests made by the bad-input calls.
        seen.clear();
        // An empty serial gives 400001. A serial with a space, a negative page start and a null
        // DDNS serial give 400002, 400002 and 380168.
        assertEquals(400001, codeOf(() -> api.updateDeviceName("", "Hall")));
        assertEquals(400002, codeOf(() -> api.updateDeviceName("C9000 0001", "Hall")));
        assertEquals(400002, codeOf(() -> api.getDeviceList(-1, 10)));
        assertEquals(380168, codeOf(() -> api.getDDNSWithDeviceSerial(null, "")));
        // None of those paths was requested, so the bad input is rejected before anything is sent.
        assertFalse(seen.contains("/api/device/updateDeviceName") || seen.contains("/api/device/list")
                || seen.contains("/api/lapp/ddns/get"));
        try {
            // Page size 0 throws BaseSdkRuntimeException rather than a BaseException, so codeOf
            // can't be used here.
            api.getTrustDeviceList(0, 0);
            fail("no runtime exception");
        } catch (BaseSdkRuntimeException expected) {
            assertEquals("参数错误!", expected.errMsg);
        }

        // With the recorder stopped, the connection fails, and that failure is also reported as
        // 400030.
        recorder.stop(0);
        assertEquals(400030, codeOf(() -> api.getDeviceList(0, 10)));
        // The parsers give 400030 for a result with no code and for text that isn't JSON, but pass
        // a server code such as 10011 through unchanged.
        assertEquals(400030, codeOf(() -> OblatixAPI.parserCode("{\"result\":{\"description\":\"x\"}}")));
        assertEquals(400030, codeOf(() -> OblatixAPI.parserTransferApiCode("<html>")));
        assertEquals(10011, codeOf(() -> OblatixAPI.parserCode("{\"result\":{\"code\":10011,\"msg\":\"sms\"}}")));
    }

    @Test
    public void addingByTransferSendsTheMethodAndTokenAndTheCloudKeepsTheDevice() throws Exception {
        // A wrong verification code is refused with 20010. The right one adds the device, so the
        // two-device list grows to three until the device is deleted.
        assertEquals(20010, codeOf(() -> api.addDeviceBySerial("E90000005", "WRONG1")));
        assertTrue(api.addDeviceBySerial("E90000005", "NEWCAM"));
        assertEquals(3, api.getDeviceList(0, 10).size());
        assertTrue(api.deleteDeviceBySerial("E90000005"));
        assertEquals(2, api.getDeviceList(0, 10).size());

        answerWith("/api/transfer", "{\"result\":{\"code\":200}}");
        assertTrue(api.getSingleDeviceInfoByTransfer("C90000001"));
        assertEquals("/api/transfer", sentPath);
        // A transfer call sends one form field, reqStr, holding JSON with the method name and its
        // params, the access token among them.
        org.json.JSONObject req = new org.json.JSONObject(sent.get("reqStr"));
        assertEquals("sdk/manage/getSingleDeviceInfo", req.getString("method"));
        assertEquals(TOKEN, req.getJSONObject("params").getString("accessToken"));
        assertEquals("C90000001", req.getJSONObject("params").getString("deviceSerial"));
    }

    @Test
    public void oauthCodeStoresTheTokenAndEachRefreshGetsANewOne() throws Exception {
        // A good auth code returns a token whose expiry lies ahead in epoch milliseconds. The
        // token is stored both in LocalInfo and in the oblatix_sdk shared preferences.
        EZAccessTokenInternal token = api.OAuthCode("auth.kiosk.0001", "all", "s1");
        assertTrue(token.getAccessToken().startsWith("at."));
        assertTrue(token.getExpire() > System.currentTimeMillis());
        assertEquals(token.getAccessToken(), LocalInfo.getInstance().getEZAccesstoken().getAccessToken());
        assertEquals(token.getAccessToken(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("oblatix_sdk", 0).getString("accessToken", null));
        assertEquals(2, api.getDeviceList(0, 10).size());

        String first = token.getAccessToken();
        // Each refresh swaps the stored token for a new one, and the list call afterwards shows
        // that the newest one is accepted.
        assertTrue(api.refreshToken());
        String second = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
        assertTrue(api.refreshToken());
        String third = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
        assertNotEquals(first, second);
        assertNotEquals(second, third);
        assertEquals(2, api.getDeviceList(0, 10).size());
        assertEquals("ez.kiosk.0001", new Gson().toJsonTree(api.getEZopenTokenList(third, 1).get(0))
                .getAsJsonObject().get("token").getAsString());
        // An unknown auth code is refused with 10012.
        assertEquals(10012, codeOf(() -> api.OAuthCode("auth.unknown", "all", "s1")));
    }

    @Test
    public void anExpiredTokenIsRefreshedWhenTheAppSetsIt() throws Exception {
        String issued = api.OAuthCode("auth.kiosk.0001", "all", "s1").getAccessToken();
        LocalInfo.getInstance().getEZAccesstoken().setAccessToken("at.before");
        LocalInfo.getInstance().getEZAccesstoken().setExpire(System.currentTimeMillis() - 1000);

        // Setting a token while the stored expiry is past leads to a refresh that the test has to
        // wait for. The loop therefore polls up to 50 times, 100 ms apart, until the stored token
        // is no longer the issued one.
        api.setAccessToken(issued);

        for (int i = 0; i < 50 && issued.equals(LocalInfo.getInstance().getEZAccesstoken().getAccessToken()); i++) {
            Thread.sleep(100);
        }
        assertNotEquals(issued, LocalInfo.getInstance().getEZAccesstoken().getAccessToken());
        assertTrue(LocalInfo.getInstance().getEZAccesstoken().getExpire() > System.currentTimeMillis());
        assertEquals(2, api.getDeviceList(0, 10).size());
    }

    @Test
    public void pushMessagesParseIntoAlarmAndTransferMessages() {
        // Fields are comma separated: message type, time, serial, channel, alarm type, picture URL
        // and video URL. The trailing comma gives an empty video URL. Gson writes the Calendar as
        // an object with an hourOfDay field.
        JsonObject alarm = new Gson().toJsonTree(api.parsePushMessage("1,2026-01-05 08:01:00,C90000001,1,3,pic/a.jpg,")).getAsJsonObject();
        assertEquals(1, alarm.get("messageType").getAsInt());
        assertEquals("C90000001", alarm.get("deviceSerial").getAsString());
        assertEquals(1, alarm.get("channelNo").getAsInt());
        assertEquals(3, alarm.get("alarmType").getAsInt());
        assertEquals("pic/a.jpg", alarm.get("picUrl").getAsString());
        assertEquals("", alarm.get("videoUrl").getAsString());
        assertEquals(8, alarm.getAsJsonObject("messageTime").get("hourOfDay").getAsInt());

        // Type 99 carries the serial and a sub type in the fields that follow.
        JsonObject transfer = new Gson().toJsonTree(api.parsePushMessage("99,C90000001,4,,,,")).getAsJsonObject();
        assertEquals(99, transfer.get("messageType").getAsInt());
        assertEquals(4, transfer.get("subType").getAsInt());

        // A message without the seventh field gives null. So do an unreadable time, type 2, a
        // non-numeric type and an empty message.
        assertNull(api.parsePushMessage("1,2026-01-05 08:01:00,C90000001,1,3,pic/a.jpg"));
        assertNull(api.parsePushMessage("1,yesterday,C90000001,1,3,,"));
        assertNull(api.parsePushMessage("2,a,b,c,d,e,f"));
        assertNull(api.parsePushMessage("x,a,b,c,d,e,f"));
        assertNull(api.parsePushMessage(""));
    }

    @Test
    public void anAcceptedDeviceRecordReplyWithoutDataGivesAnEmptyList() throws Exception {
        answerWith("/api/sdk/device/local/video", "{\"result\":{\"code\":200}}");
        // A code 200 reply without data yields an empty list rather than null.
        assertEquals(0, api.searchRecordFileFromDevice("C90000001", 1, Calendar.getInstance(), Calendar.getInstance()).size());
    }

    @Test
    public void decryptDataChecksTheCodeThenDecryptsWithIt() throws Exception {
        byte[] plain = "snapshot of the lobby".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the code's bytes padded with zeros to 16; the IV is the eight listed bytes
        // followed by eight zeros.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("ABCDEF".getBytes(), 16), "AES"),
                new IvParameterSpec(new byte[] {0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0, 0, 0, 0, 0, 0, 0, 0}));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Data layout: a 16-byte header (left zero here), then the MD5 string of the MD5 string of
        // the code in ASCII, then the ciphertext.
        data.write(new byte[16]);
        data.write(MD5Util.getMD5String(MD5Util.getMD5String("ABCDEF")).getBytes(StandardCharsets.US_ASCII));
        data.write(cipher.doFinal(plain));

        assertArrayEquals(plain, api.decryptData(data.toByteArray(), "ABCDEF"));
        // A different code fails the hash check and gives null.
        assertNull(api.decryptData(data.toByteArray(), "ABCDEG"));
        // 48 bytes keep only the header and a 32-character hash, so nothing is left to decrypt.
        assertNull(api.decryptData(Arrays.copyOf(data.toByteArray(), 48), "ABCDEF"));
        byte[] broken = data.toByteArray();
        broken[broken.length - 1] ^= 1;
        // A flipped bit in the last ciphertext byte also gives null rather than altered plain
        // text.
        assertNull(api.decryptData(broken, "ABCDEF"));
    }

    @Test
    public void logoutEndsTheSessionAtTheCloudAndHere() throws Exception {
        assertTrue(api.isLogin());
        api.logout();
        assertFalse(api.isLogin());
        api.setAccessToken(TOKEN);
        // The old token is refused with 110002 after logout, so the session ended at the cloud,
        // not only locally.
        assertEquals(110002, codeOf(() -> api.getDeviceList(0, 10)));
    }
}
