// Stand-in for the camera cloud that OblatixAPI talks to: an HTTP server on 127.0.0.1 answering the
// API, OAuth and push paths from its own small data (the JSON file named by the system property
// cloud.data, by default examples/cloud-data.json): apps, accounts with their tokens and devices,
// and the devices with their cameras, records, alarms and messages. Tokens, device ownership and
// device settings change as the calls ask. Replies have the shapes the SDK's parsers read:
// {"result":{"code":200,"data":..}} for /api, {"code":"200","data":..} for /oauth, /api/lapp,
// /api/token and /api/sdk/error, {"status":200,..} for /api/push.
package servers;

import com.ValvoTix.lr.Utils.PublicFun;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.videogo.util.LocalInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraCloud {
    /**
     * Holds one live server and one state at a time; start replaces both, and serve always answers
     * from the current cloud.
     */
    private static HttpServer server;
    private static CameraCloud cloud;

    /**
     * The parsed data file, changed in place by the calls, so each start begins again from the
     * file.
     */
    private final JSONObject data;
    /**
     * Maps deviceSerial to the same JSONObjects held in data, so a change made through either is
     * seen by both. A repeated serial keeps the later entry.
     */
    private final Map<String, JSONObject> devices = new HashMap<>();
    /**
     * Base URL of this server, returned by the calls that report the auth and push addresses.
     */
    private final String address;

    /** An answer that ends the request with a code other than 200. */
    private static class Fail extends Exception {
        /**
         * Sent as the code inside the reply body. serve turns only 404 into the HTTP status; every
         * other Fail goes out with HTTP 200.
         */
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private CameraCloud(JSONObject data, String address) throws JSONException {
        this.data = data;
        this.address = address;
        JSONArray list = data.getJSONArray("devices");
        for (int i = 0; i < list.length(); i++) {
            devices.put(list.getJSONObject(i).getString("deviceSerial"), list.getJSONObject(i));
        }
        // Each account's token lifetime counts from start, with lifeMs defaulting to 3600000 ms.
        // With lifeMs 60000, the accessToken is refused as expired one minute after start.
        long now = System.currentTimeMillis();
        for (JSONObject account : each(data.getJSONArray("accounts"))) {
            account.put("expire", now + account.optLong("lifeMs", 3600000));
        }
    }

    /**
     * Starts a fresh server (new state from the data file) on a free port, points the SDK's server,
     * auth and push addresses and the app's token URL at it, and returns its address.
     */
    public static synchronized String start() throws IOException, JSONException {
        // Stops the previous server without delay, so a new start drops all state that earlier
        // calls changed.
        if (server != null) {
            server.stop(0);
        }
        String file = System.getProperty("cloud.data", "examples/cloud-data.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        // Port 0 takes any free loopback port; the real port is read back for the address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        cloud = new CameraCloud(json, address);
        // One handler serves every path, and answer does the routing.
        server.createContext("/", CameraCloud::serve);
        server.start();
        LocalInfo.getInstance().setServAddr(address);
        LocalInfo.getInstance().setAuthServAddr(address);
        // The token URL points at the path that answer serves from the first account, without any
        // access token.
        PublicFun.TokenUrl = address + "/api/lapp/token/get";
        return address;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Parameters come from the query first, then from the form body; a key in both takes the
        // body's value, so ?a=1 with body a=2 gives a=2.
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads the whole body to end of stream before decoding it.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        form(body.toString("UTF-8"), p);
        int status = 200;
        String reply;
        try {
            // Locks the class, as the synchronized static start does, so requests are answered one
            // at a time and a restart can't swap cloud in the middle of an answer.
            synchronized (CameraCloud.class) {
                reply = cloud.answer(path, p).toString();
            }
        } catch (Fail f) {
            reply = cloud.fail(path, f).toString();
            if (f.code == 404) {
                status = 404;
            }
        } catch (JSONException e) {
            status = 500;
            reply = "{}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Pairs without '=', or with an empty name, are skipped, and URLDecoder turns '+' into a
        // space. "a=1&b&=x&c=%20" gives a="1" and c=" ".
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /**
     * Lists the paths that use the flat {"code":"200"} shape. /api/lapp/trust/ stays in the nested
     * shape, so /api/lapp/ddns/list is flat but /api/lapp/trust/device/list is nested.
     */
    private static boolean topLevel(String path) {
        return path.startsWith("/oauth/") || path.startsWith("/api/sdk/error/") || path.startsWith("/api/token/")
                || (path.startsWith("/api/lapp/") && !path.startsWith("/api/lapp/trust/"));
    }

    private JSONObject ok(String path, Object value) throws JSONException {
        if (topLevel(path)) {
            // In the flat shape, code is a string and data is always present, as JSON null when
            // there is no value.
            return new JSONObject().put("code", "200").put("msg", "ok").put("data", value == null ? JSONObject.NULL : value);
        }
        // In the nested shape, code is a number and data is left out when the value is null.
        JSONObject result = new JSONObject().put("code", 200).put("description", "ok");
        if (value != null) {
            result.put("data", value);
        }
        return new JSONObject().put("result", result);
    }

    private JSONObject fail(String path, Fail f) {
        try {
            // Push paths get their own status/message shape, checked before topLevel.
            if (path.startsWith("/api/push/")) {
                return new JSONObject().put("status", f.code).put("message", f.getMessage());
            }
            if (topLevel(path)) {
                return new JSONObject().put("code", String.valueOf(f.code)).put("msg", f.getMessage());
            }
            return new JSONObject().put("result", new JSONObject().put("code", f.code).put("description", f.getMessage()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null array gives an empty list, so the optJSONArray results used below need no null check.
     */
    private static List<JSONObject> each(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /**
     * Missing and empty values both fail with 10002.
     */
    private static String need(Map<String, String> p, String key) throws Fail {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new Fail(10002, "parameter " + key + " missing");
        }
        return v;
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        try {
            // parseInt throws NumberFormatException for null and for non-numeric text, and both
            // give the default.
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /**
     * pageStart is a page index, not an item offset: with 7 items, pageStart 1 and pageSize 3 give
     * items 3 to 5. Without parameters every item comes back, and pageSize 0 gives none.
     */
    private static JSONArray page(List<?> items, Map<String, String> p) {
        int start = num(p, "pageStart", 0), size = num(p, "pageSize", items.size());
        JSONArray out = new JSONArray();
        for (int i = start * size; i < items.size() && i < (start + 1) * size; i++) {
            out.put(items.get(i));
        }
        return out;
    }

    /** A device as the lists show it: its own fields and its cameras and detectors. */
    private static JSONObject shown(JSONObject dev) throws JSONException {
        // Copies only the listed keys, so fields such as validateCode, alarms or ddns stay out of
        // lists. The copy is shallow: cameraInfo and detectorInfo are still the stored arrays.
        JSONObject out = new JSONObject();
        for (String key : Arrays.asList("deviceSerial", "deviceName", "deviceType", "status", "defence", "isEncrypt",
                "cameraNum", "detectorNum", "cameraInfo", "detectorInfo")) {
            if (dev.has(key)) {
                out.put(key, dev.get(key));
            }
        }
        return out;
    }

    /**
     * A null or unknown serial fails with 20002.
     */
    private JSONObject device(String serial) throws Fail {
        JSONObject dev = serial == null ? null : devices.get(serial);
        if (dev == null) {
            throw new Fail(20002, "device not found");
        }
        return dev;
    }

    /**
     * A missing array gives an empty list.
     */
    private static List<String> names(JSONObject account, String key) throws JSONException {
        List<String> list = new ArrayList<>();
        JSONArray arr = account.optJSONArray(key);
        for (int i = 0; arr != null && i < arr.length(); i++) {
            list.add(arr.getString(i));
        }
        return list;
    }

    private JSONObject owned(JSONObject account, String serial) throws Fail, JSONException {
        JSONObject dev = device(serial);
        // Existence is checked first, so an unknown serial gives 20002 and a known one outside the
        // account's devices gives 20018.
        if (!names(account, "devices").contains(serial)) {
            throw new Fail(20018, "device not in this account");
        }
        return dev;
    }

    /**
     * Compares cameraNo with each camera; a device without cameraInfo always fails with 20004.
     */
    private JSONObject camera(JSONObject dev, int cameraNo) throws Fail, JSONException {
        for (JSONObject cam : each(dev.optJSONArray("cameraInfo"))) {
            if (cam.optInt("cameraNo") == cameraNo) {
                return cam;
            }
        }
        throw new Fail(20004, "camera not found");
    }

    private JSONObject accountByToken(String token) throws Fail, JSONException {
        for (JSONObject account : each(data.getJSONArray("accounts"))) {
            // A null or empty token never matches, so the token cleared by logout can't be used
            // again.
            if (token != null && !token.isEmpty() && account.optString("accessToken").equals(token)) {
                // A matching token past its expire time fails with 110003; a token that matches no
                // account falls through to 110002.
                if (account.getLong("expire") <= System.currentTimeMillis()) {
                    throw new Fail(110003, "accessToken expired");
                }
                return account;
            }
        }
        throw new Fail(110002, "accessToken invalid");
    }

    /** A new token pair for the account, in the OAuth reply's form (expires_in is absolute, ms). */
    private JSONObject issue(JSONObject account, String scope, String state) throws JSONException {
        // The access and refresh tokens share one random id and replace the old pair, so the
        // previous refresh token stops matching. expire restarts from now.
        String id = UUID.randomUUID().toString().replace("-", "");
        account.put("accessToken", "at." + id).put("refreshToken", "rt." + id)
                .put("expire", System.currentTimeMillis() + account.optLong("lifeMs", 3600000));
        return new JSONObject().put("access_token", account.get("accessToken"))
                .put("refresh_token", account.get("refreshToken")).put("expires_in", String.valueOf(account.get("expire")))
                .put("openId", account.optString("openId")).put("scope", scope == null ? "" : scope)
                .put("state", state == null ? "" : state);
    }

    private void checkSms(String code) throws Fail {
        // Compared with the data's top-level smsCode; any other value, or none, fails with 10011.
        if (!data.optString("smsCode").equals(code)) {
            throw new Fail(10011, "sms code wrong");
        }
    }

    private JSONArray filterTimes(JSONArray items, String key, String from, String to) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject item : each(items)) {
            String t = item.optString(key);
            // Times compare as strings, with inclusive bounds and a null bound left open. With
            // from "B" and to "D", items "A", "C" and "E" keep only "C".
            if ((from == null || t.compareTo(from) >= 0) && (to == null || t.compareTo(to) <= 0)) {
                out.put(item);
            }
        }
        return out;
    }

    private List<JSONObject> alarms(JSONObject account, String serial) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String s : names(account, "devices")) {
            // A null or empty serial takes alarms from all of the account's devices; otherwise
            // only from that device, and only if the account holds it.
            if (serial == null || serial.isEmpty() || serial.equals(s)) {
                list.addAll(each(devices.get(s).optJSONArray("alarms")));
            }
        }
        return list;
    }

    private JSONObject answer(String path, Map<String, String> p) throws Fail, JSONException {
        // Push calls are checked before the appKey. They need clientType 1, a clientId, and a
        // valid token sent as sessionId.
        if (path.startsWith("/api/push/")) {
            if (!"1".equals(p.get("clientType")) || p.get("clientId") == null) {
                throw new Fail(400, "bad push request");
            }
            accountByToken(p.get("sessionId"));
            JSONObject reply = new JSONObject().put("status", 200);
            // Only the start call gets a ticket, built from the clientId: "c1" gives "tk.c1".
            return path.endsWith("/start") ? reply.put("ticket", "tk." + p.get("clientId")) : reply;
        }
        // OAuth requests name the app with client_id instead of appKey.
        String appKey = p.containsKey("appKey") ? p.get("appKey") : p.get("client_id");
        JSONObject app = null;
        // The loop doesn't stop at a match, so with a repeated appKey the last app in the file is
        // used.
        for (JSONObject a : each(data.getJSONArray("apps"))) {
            if (a.getString("appKey").equals(appKey)) {
                app = a;
            }
        }
        if (app == null) {
            throw new Fail(10001, "appKey unknown");
        }
        // The token call always returns the first account's current token.
        JSONObject first = data.getJSONArray("accounts").getJSONObject(0);
        switch (path) {
            case "/api/lapp/token/get":
                if (!app.getString("appSecret").equals(p.get("appSecret"))) {
                    throw new Fail(10030, "appSecret wrong");
                }
                // expireTime is the absolute expiry time in milliseconds.
                return ok(path, new JSONObject().put("accessToken", first.get("accessToken")).put("expireTime", first.get("expire")));
            case "/oauth/code":
                // The account is found by authCode. equals with a missing parameter is false, so a
                // request without authCode never matches.
                for (JSONObject account : each(data.getJSONArray("accounts"))) {
                    if (account.optString("authCode").equals(p.get("authCode"))) {
                        return ok(path, issue(account, p.get("scope"), p.get("state")));
                    }
                }
                throw new Fail(10012, "authCode invalid");
            case "/oauth/token/refreshToken":
                for (JSONObject account : each(data.getJSONArray("accounts"))) {
                    // Each refresh issues a new pair, so reusing an old refresh_token gets 10013.
                    if (account.optString("refreshToken").equals(p.get("refresh_token"))) {
                        return ok(path, issue(account, p.get("scope"), p.get("state")));
                    }
                }
                throw new Fail(10013, "refresh_token invalid");
            case "/api/area/list":
                return ok(path, data.getJSONArray("areas"));
            default:
                break;
        }
        // Every call below needs a valid accessToken; deviceSerial is read once for them all.
        JSONObject account = accountByToken(p.get("accessToken"));
        String serial = p.get("deviceSerial");
        switch (path) {
            case "/api/token/ezopen/get":
                return ok(path, account.optJSONArray("ezopenTokens"));
            case "/api/server/info":
                return ok(path, new JSONObject().put("authAddr", address).put("pushAddr", address));
            case "/api/config/info":
                return ok(path, new JSONObject().put("pushAddr", address)
                        .put("streamLimitInfo", new JSONObject().put("limitTime", 600).put("streamTimeLimitSwitch", 0)));
            case "/api/sdk/error/list":
                return ok(path, data.getJSONArray("errors"));
            case "/api/sdk/error/report":
                for (JSONObject e : each(data.getJSONArray("errors"))) {
                    if (String.valueOf(e.get("detailCode")).equals(p.get("detailCode"))) {
                        return ok(path, e);
                    }
                }
                throw new Fail(20001, "no such error code");
            case "/api/device/list": {
                List<JSONObject> list = new ArrayList<>();
                JSONArray cameras = new JSONArray();
                for (String s : names(account, "devices")) {
                    list.add(shown(devices.get(s)));
                }
                // Paging applies to devices, so cameraList holds only the cameras of the devices
                // on that page.
                JSONArray shown = page(list, p);
                for (JSONObject dev : each(shown)) {
                    for (JSONObject cam : each(dev.optJSONArray("cameraInfo"))) {
                        cameras.put(cam);
                    }
                }
                // cameraList sits beside result in the reply object, not inside it.
                return ok(path, shown).put("cameraList", cameras);
            }
            case "/api/device/sharelist":
            case "/api/lapp/trust/device/list": {
                List<JSONObject> list = new ArrayList<>();
                // Trust paths read the account's trusted list and sharelist reads shared; each
                // serial must be a known device.
                for (String s : names(account, path.contains("trust") ? "trusted" : "shared")) {
                    list.add(shown(device(s)));
                }
                return ok(path, page(list, p));
            }
            case "/api/sdk/device/info":
            case "/api/device/getBasicDeviceInfo":
                return ok(path, shown(owned(account, serial)));
            case "/api/device/getDeviceInfo":
                return ok(path, owned(account, serial).optJSONArray("cameraInfo"));
            case "/api/device/sdk/detail": {
                JSONObject dev = owned(account, serial);
                return ok(path, new JSONObject().put("deviceSerial", serial).put("status", dev.optInt("status"))
                        .put("isEncrypt", dev.optInt("isEncrypt")));
            }
            case "/api/device/detail": {
                JSONObject dev = owned(account, serial);
                JSONObject shown = shown(dev);
                shown.remove("cameraInfo");
                shown.remove("detectorInfo");
                // Removing cameraInfo and detectorInfo changes only the copy from shown. The
                // camera is picked by cameraNo, which defaults to 1.
                return ok(path, new JSONObject().put("device", shown).put("camera", camera(dev, num(p, "cameraNo", 1))));
            }
            // Needs no ownership. A device the account already holds is reported with code 20017
            // but still carries its data, because this is not thrown as a Fail.
            case "/api/device/searchDeviceInfo": {
                JSONObject dev = device(serial);
                JSONObject probe = new JSONObject().put("model", dev.optString("model")).put("displayName", dev.optString("deviceName"))
                        .put("status", dev.optInt("status")).put("supportWifi", 1);
                if (names(account, "devices").contains(serial)) {
                    return new JSONObject().put("result", new JSONObject().put("code", 20017)
                            .put("description", "device already added").put("data", probe));
                }
                return ok(path, probe);
            }
            case "/api/device/status": {
                // cameraId is "serial:cameraNo", so "ABC:1" means camera 1 of device ABC.
                String[] id = need(p, "cameraId").split(":");
                return ok(path, new JSONObject().put("status", camera(owned(account, id[0]), Integer.parseInt(id[1])).optInt("status")));
            }
            case "/api/detector/list":
                return ok(path, owned(account, serial).optJSONArray("detectorInfo"));
            case "/api/device/addDevice":
            case "/device/sdk/addDevice":
                // The validateCode is checked only when the request sends one.
                return add(path, account, serial, p.get("validateCode"));
            case "/api/device/delete":
                // This delete names the device by deviceId; deleteDevice below uses deviceSerial.
                return remove(path, account, p.get("deviceId"));
            case "/api/device/deleteDevice":
                return remove(path, account, serial);
            case "/api/transfer":
                // reqStr carries the JSON request that transfer handles.
                return transfer(account, new JSONObject(need(p, "reqStr")));
            case "/api/device/updateDeviceName":
                owned(account, serial).put("deviceName", need(p, "deviceName"));
                return ok(path, null);
            case "/api/device/updateDefence":
                owned(account, serial).put("defence", num(p, "isDefence", 0));
                return ok(path, null);
            case "/api/device/encrypt/set": {
                JSONObject dev = owned(account, serial);
                // Only turning encryption off (isEncrypt 0) needs the device's validateCode.
                if ("0".equals(p.get("isEncrypt")) && !dev.optString("validateCode").equals(p.get("validateCode"))) {
                    throw new Fail(20010, "validateCode wrong");
                }
                dev.put("isEncrypt", num(p, "isEncrypt", 0));
                return ok(path, null);
            }
            case "/api/device/setVideoLevel":
                camera(owned(account, serial), num(p, "cameraNo", 1)).put("videoLevel", num(p, "videoLevel", 0));
                return ok(path, null);
            case "/api/device/format/disk":
                // With no diskIndex, -1 is compared with each disk's index.
                for (JSONObject disk : each(owned(account, serial).optJSONArray("storageStatus"))) {
                    if (disk.optInt("index") == num(p, "diskIndex", -1)) {
                        // Sets status 3 and formattingRate 10 on the disk. No later call changes
                        // them, so format/status keeps returning these values.
                        disk.put("status", 3).put("formattingRate", 10);
                        return ok(path, null);
                    }
                }
                throw new Fail(20020, "no such disk");
            case "/api/device/format/status":
                return ok(path, new JSONObject().put("storageStatus", owned(account, serial).optJSONArray("storageStatus")));
            case "/api/device/getVersionInfo":
                return ok(path, owned(account, serial).optJSONObject("version"));
            case "/api/device/upgrade": {
                JSONObject version = owned(account, serial).optJSONObject("version");
                if (version == null || version.optInt("isNeedUpgrade") != 1) {
                    throw new Fail(20021, "no newer version");
                }
                version.put("isUpgrading", 1).put("progress", 0);
                return ok(path, null);
            }
            case "/api/device/upgrade/status": {
                JSONObject version = owned(account, serial).optJSONObject("version");
                if (version == null || version.optInt("isUpgrading") != 1) {
                    return ok(path, new JSONObject().put("upgradeStatus", -1).put("upgradeProgress", 0));
                }
                // Each poll adds 50. After upgrade, the first poll answers status 0 at 50 and the
                // second answers status 2 at 100, which also clears the flags and makes
                // newestVersion current. Later polls get -1.
                int progress = Math.min(100, version.optInt("progress") + 50);
                version.put("progress", progress);
                if (progress == 100) {
                    version.put("isUpgrading", 0).put("isNeedUpgrade", 0).put("currentVersion", version.get("newestVersion"));
                }
                return ok(path, new JSONObject().put("upgradeStatus", progress == 100 ? 2 : 0).put("upgradeProgress", progress));
            }
            case "/api/device/capturePicture":
                camera(owned(account, serial), num(p, "channelNo", 1));
                // The URL is built from the serial, the raw channelNo parameter and the current
                // time in ms.
                return ok(path, address + "/pic/" + serial + "_" + p.get("channelNo") + "_" + System.currentTimeMillis() + ".jpg");
            case "/api/camera/featureCode/check":
                need(p, "featureCode");
                return ok(path, null);
            case "/api/device/ptz/start":
            case "/api/device/ptz/stop":
                // PTZ start and stop need the camera's status to be 1; otherwise they fail with
                // 20007.
                if (camera(owned(account, serial), num(p, "channelNo", 1)).optInt("status") != 1) {
                    throw new Fail(20007, "camera offline");
                }
                return ok(path, null);
            case "/api/user/token": {
                JSONArray tokens = new JSONArray();
                // count defaults to 1; each token is "st." plus eight characters of a random UUID.
                for (int i = 0; i < num(p, "count", 1); i++) {
                    tokens.put("st." + UUID.randomUUID().toString().substring(0, 8));
                }
                return ok(path, tokens);
            }
            case "/api/cloud/get":
                // Reports this same server's port.
                return ok(path, new JSONObject().put("address", "127.0.0.1").put("port", server.getAddress().getPort())
                        .put("isp", num(p, "ispType", 0)));
            case "/api/cloud/files/get":
            case "/api/cloud/list": {
                JSONArray files = filterTimes(owned(account, serial).optJSONArray("cloudFiles"), "startTime", p.get("startTime"), p.get("endTime"));
                // The list path is paged; files/get returns every filtered file.
                return ok(path, path.endsWith("list") ? page(Arrays.asList(each(files).toArray()), p) : files);
            }
            case "/api/sdk/device/local/video":
                return ok(path, filterTimes(owned(account, serial).optJSONArray("localRecords"), "startTime", p.get("startTime"), p.get("endTime")));
            case "/api/lapp/video/by/time": {
                JSONArray out = new JSONArray();
                // A record counts only when it lies fully inside the numeric startTime to endTime
                // range. Both ends are inclusive and both parameters are required.
                for (JSONObject rec : each(owned(account, serial).optJSONArray("records"))) {
                    if (rec.getLong("startTime") >= Long.parseLong(need(p, "startTime"))
                            && rec.getLong("endTime") <= Long.parseLong(need(p, "endTime"))) {
                        out.put(rec);
                    }
                }
                return ok(path, out);
            }
            case "/api/lapp/video/by/id":
                for (JSONObject rec : each(owned(account, serial).optJSONArray("records"))) {
                    if (rec.optString("alarmId").equals(p.get("alarmId"))) {
                        return ok(path, rec);
                    }
                }
                throw new Fail(20030, "no record for this alarm");
            case "/api/alarm/list":
            case "/api/alarm/getList": {
                // status 2, the default, keeps every alarm; any other value must equal isRead.
                int status = num(p, "status", 2);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject alarm : alarms(account, serial)) {
                    if (status == 2 || alarm.optInt("isRead") == status) {
                        list.add(alarm);
                    }
                }
                return ok(path, page(list, p));
            }
            case "/api/alarm/sdk/deleteAlarm":
            case "/api/alarm/sdk/setRead": {
                List<String> ids = Arrays.asList(need(p, "alarmId").split(","));
                for (String s : names(account, "devices")) {
                    JSONArray list = devices.get(s).optJSONArray("alarms");
                    // Walks backwards so that remove(i) doesn't shift entries not yet visited. Ids
                    // are comma-separated, and only the account's devices are searched.
                    for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
                        if (ids.contains(list.getJSONObject(i).optString("alarmId"))) {
                            if (path.endsWith("setRead")) {
                                list.getJSONObject(i).put("isRead", 1);
                            } else {
                                list.remove(i);
                            }
                        }
                    }
                }
                return ok(path, null);
            }
            case "/api/message/leaves/get":
                return ok(path, filterTimes(owned(account, serial).optJSONArray("leaveMessages"), "createTime", p.get("startTime"), p.get("endTime")));
            case "/api/message/leave/operate": {
                List<String> ids = Arrays.asList(need(p, "messageId").split(","));
                for (String s : names(account, "devices")) {
                    JSONArray list = devices.get(s).optJSONArray("leaveMessages");
                    for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
                        if (ids.contains(list.getJSONObject(i).optString("messageId"))) {
                            // type 2 deletes the messages; any other type sets their status to 1.
                            if ("2".equals(p.get("type"))) {
                                list.remove(i);
                            } else {
                                list.getJSONObject(i).put("status", 1);
                            }
                        }
                    }
                }
                return ok(path, null);
            }
            case "/api/message/unreadCount": {
                int count = 0;
                for (String s : names(account, "devices")) {
                    if (serial == null || serial.isEmpty() || serial.equals(s)) {
                        // type 1 counts alarms with isRead 0; any other type counts leave messages
                        // with status 0.
                        for (JSONObject m : each(devices.get(s).optJSONArray("1".equals(p.get("type")) ? "alarms" : "leaveMessages"))) {
                            count += m.optInt("1".equals(p.get("type")) ? "isRead" : "status") == 0 ? 1 : 0;
                        }
                    }
                }
                return ok(path, new JSONObject().put("unreadCount", count));
            }
            case "/api/common/transparent/getMsgDetail":
                for (JSONObject m : each(data.optJSONArray("transferMessages"))) {
                    if (m.optString("msgSeq").equals(p.get("msgSeq"))) {
                        JSONObject reply = ok(path, null);
                        // The message goes into result as msgData rather than data. This path uses
                        // the nested shape, so result exists.
                        reply.getJSONObject("result").put("msgData", m);
                        return reply;
                    }
                }
                throw new Fail(20040, "no such message");
            case "/api/description/get":
            case "/api/description/smsCode/get":
            case "/api/description/smsCode/reset":
            case "/api/description/smsCode/regist":
            case "/api/description/openYSService/smsCode":
            case "/api/report/operateData":
            case "/api/squareDemo/addViewedCount":
                // Accepted without any check or change once the appKey and token pass.
                return ok(path, null);
            case "/api/description/check":
            case "/api/description/secureValidate":
            case "/api/user/openYSService":
                checkSms(p.get("smsCode"));
                return ok(path, null);
            case "/api/specialUser/regist":
                need(p, "userName");
                need(p, "password");
                return ok(path, null);
            case "/api/user/password/reset":
                // The account parameter must equal the userName or the phone of the token's
                // account; need has already rejected a missing one.
                if (!need(p, "account").equals(account.optString("userName")) && !p.get("account").equals(account.optString("phone"))) {
                    throw new Fail(10014, "account unknown");
                }
                checkSms(p.get("smsCode"));
                need(p, "newPassword");
                return ok(path, null);
            case "/api/user/logout":
                // Clearing the token ends the session. accountByToken never matches an empty
                // token, so later calls with it get 110002.
                account.put("accessToken", "");
                return ok(path, null);
            case "/api/user/getUserInfo":
                return ok(path, new JSONObject().put("username", account.optString("userName"))
                        .put("nickname", account.optString("nickname")).put("phone", account.optString("phone")));
            case "/api/user/getUserName":
                return ok(path, new JSONObject().put("userName", account.optString("userName")));
            case "/api/traffic/getCityConfig":
                for (JSONObject city : each(data.optJSONArray("cities"))) {
                    if (city.optString("cityKey").equals(p.get("cityKey"))) {
                        return ok(path, city.optString("config"));
                    }
                }
                throw new Fail(20050, "no such city");
            case "/api/traffic/getConfigCityList":
                return ok(path, page(each(data.optJSONArray("cities")), p));
            default:
                break;
        }
        // DDNS paths are reached only after no fixed path has matched.
        if (path.startsWith("/api/lapp/ddns/")) {
            return ddns(path, p, account);
        }
        throw new Fail(404, "no such path");
    }

    private JSONObject ddns(String path, Map<String, String> p, JSONObject account) throws Fail, JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String s : names(account, "devices")) {
            JSONObject d = devices.get(s).optJSONObject("ddns");
            if (d != null) {
                // Writes deviceSerial into each stored ddns object, so it stays in the data and
                // appears in every reply.
                list.add(d.put("deviceSerial", s));
            }
        }
        switch (path) {
            case "/api/lapp/ddns/list":
                return ok(path, page(list, p));
            case "/api/lapp/ddns/share/list": {
                List<JSONObject> shared = new ArrayList<>();
                for (JSONObject d : list) {
                    if (d.has("sharedWith")) {
                        shared.add(d);
                    }
                }
                return ok(path, page(shared, p));
            }
            case "/api/lapp/ddns/get":
                for (JSONObject d : list) {
                    // A device is found by serial or by domain; a missing parameter matches
                    // nothing.
                    if (d.getString("deviceSerial").equals(p.get("deviceSerial")) || d.optString("domain").equals(p.get("domain"))) {
                        return ok(path, d);
                    }
                }
                throw new Fail(20002, "device not found");
            default:
                break;
        }
        // Calls that change settings need a device the account holds and that has a ddns object.
        JSONObject d = owned(account, p.get("deviceSerial")).optJSONObject("ddns");
        if (d == null) {
            throw new Fail(20060, "device has no ddns");
        }
        switch (path) {
            case "/api/lapp/ddns/mode/setAutomatic":
                d.put("mode", 0);
                break;
            case "/api/lapp/ddns/mode/setManual":
                // Manual mode stores cmdPort and httpPort, each 0 when absent.
                d.put("mode", 1).put("cmdPort", num(p, "cmdPort", 0)).put("httpPort", num(p, "httpPort", 0));
                break;
            case "/api/lapp/ddns/setDomain":
                d.put("domain", need(p, "domain"));
                break;
            case "/api/lapp/ddns/share":
                d.put("sharedWith", need(p, "account"));
                break;
            default:
                throw new Fail(404, "no such path");
        }
        return ok(path, null);
    }

    private JSONObject add(String path, JSONObject account, String serial, String validateCode) throws Fail, JSONException {
        JSONObject dev = device(serial);
        // Checks run in order: unknown device 20002, then already added 20017, then wrong
        // validateCode 20010.
        if (names(account, "devices").contains(serial)) {
            throw new Fail(20017, "device already added");
        }
        if (validateCode != null && !dev.optString("validateCode").equals(validateCode)) {
            throw new Fail(20010, "validateCode wrong");
        }
        account.getJSONArray("devices").put(serial);
        return ok(path, null);
    }

    private JSONObject remove(String path, JSONObject account, String serial) throws Fail, JSONException {
        owned(account, serial);
        JSONArray list = account.getJSONArray("devices");
        // Walks backwards and removes every matching entry, so a serial listed twice is removed
        // completely.
        for (int i = list.length() - 1; i >= 0; i--) {
            if (list.getString(i).equals(serial)) {
                list.remove(i);
            }
        }
        return ok(path, null);
    }

    /** The pass-through calls: {"method":..,"params":{accessToken,..}}. */
    private JSONObject transfer(JSONObject account, JSONObject req) throws Fail, JSONException {
        JSONObject params = req.optJSONObject("params");
        // The token inside params must lead to the same account that the outer accessToken found.
        // accountByToken returns the stored object, so != compares identity.
        if (params == null || accountByToken(params.optString("accessToken")) != account) {
            throw new Fail(110002, "accessToken invalid");
        }
        // Replies use the nested shape, since /api/transfer is not a top-level path.
        String path = "/api/transfer";
        switch (req.optString("method")) {
            case "sdk/manage/addDevice":
                return add(path, account, params.optString("deviceSerial"), params.optString("validateCode"));
            case "sdk/manage/deleteDevice":
                return remove(path, account, params.optString("deviceSerial"));
            case "sdk/manage/getSingleDeviceInfo":
                owned(account, params.optString("deviceSerial"));
                return ok(path, null);
            case "sdk/manage/secureValidate":
                checkSms(params.optString("smsCode"));
                return ok(path, null);
            case "sdk/manage/getSecureSmsCode":
                return ok(path, null);
            default:
                throw new Fail(10031, "no such method");
        }
    }
}
