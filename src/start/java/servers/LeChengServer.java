// Stand-in for the camera open platform (the LeCheng open API host): a small HTTP server on
// 127.0.0.1 answering POST /openapi/accessToken and /openapi/deviceList from its own data (the
// file named by the setting "lecheng.server.data", default examples/lecheng-server.json:
// {"apps":[{appId,appSecret}],"phones":[..],"devices":[{deviceId,channels:[{channelId,
// channelName,channelOnline}]}]}). Each call's sign is checked against the app's secret.
package servers;

import com.lorreno.demo.business.Business;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves two open-platform calls over HTTP on the loopback address, using a JSON document loaded
 * once at start. start reads the data, binds a free port, routes every path under /openapi/ to
 * handle and publishes the address in lecheng.openapi.url. handle parses the request envelope,
 * gets a result from answer and wraps it with the caller's id. answer checks the appId and the
 * signature before it dispatches on the method name. A token issued by accessToken is kept in
 * tokens and is what deviceList later requires, so accessToken must succeed first.
 */
public class LeChengServer {
    private final JSONObject data;
    /**
     * Holds every token handed out for the server's lifetime; deviceList accepts only a token
     * found here.
     */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private LeChengServer(JSONObject data) {
        this.data = data;
    }

    /** Starts a server on a free port, points the app's setting at it and returns its address. */
    public static String start() throws Exception {
        String file = System.getProperty("lecheng.server.data", "examples/lecheng-server.json");
        // The data file is read only once, and a missing file or invalid JSON makes start throw
        // before any port is bound.
        final LeChengServer server = new LeChengServer(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/openapi/", server::handle);
        http.start();
        String address = "http://127.0.0.1:" + http.getAddress().getPort();
        // This is set only after the server is running, so code reading the property reaches a
        // live server.
        System.setProperty("lecheng.openapi.url", address);
        return address;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            // The method is the path after the prefix, so /openapi/deviceList gives deviceList.
            String method = exchange.getRequestURI().getPath().substring("/openapi/".length());
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            // system is required, so a body without it throws and ends in the catch; params may be
            // absent and then reaches answer as null.
            JSONObject result = answer(method, body.getJSONObject("system"), body.optJSONObject("params"));
            reply = new JSONObject().put("result", result).put("id", body.optString("id")).toString();
            // The device count is logged only when data has count, which only a successful
            // deviceList result carries.
            System.out.println("lecheng server: " + method + " -> " + result.optString("code") + " " + result.optString("msg")
                    + (result.has("data") && result.getJSONObject("data").has("count") ? ", devices: " + result.getJSONObject("data").getJSONArray("devices").length() : ""));
        } catch (Exception e) {
            // Any failure, including unreadable JSON, is still answered with HTTP 200, so callers
            // must tell errors apart by the result code.
            reply = "{\"result\":{\"code\":\"OP1009\",\"msg\":\"bad request\"}}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String method, JSONObject system, JSONObject params) throws Exception {
        String secret = null;
        JSONArray apps = data.getJSONArray("apps");
        // The loop does not stop at a match, so if several apps share an appId, the last one's
        // secret wins.
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("appId").equals(system.optString("appId"))) {
                secret = apps.getJSONObject(i).getString("appSecret");
            }
        }
        if (secret == null) {
            return result("OP1005", "appId不存在", null);
        }
        // The signature is checked before the method name, so even an unknown method needs a valid
        // sign; a missing time, nonce or sign is compared as an empty string.
        if (!Business.sign(system.optString("time"), system.optString("nonce"), secret).equals(system.optString("sign"))) {
            return result("SN1001", "签名错误", null);
        }
        if (method.equals("accessToken")) {
            String phone = params == null ? "" : params.optString("phone");
            if (!data.getJSONArray("phones").toString().contains("\"" + phone + "\"")) {
                return result("TK1004", "手机号未绑定", null);
            }
            // The token is the prefix At_ plus a random UUID with its dashes removed, 35
            // characters in all.
            String token = "At_" + UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            return result("0", "操作成功", new JSONObject().put("accessToken", token).put("expireTime", 259200));
        }
        if (method.equals("deviceList")) {
            if (params == null || !tokens.contains(params.optString("token"))) {
                return result("TK1002", "token无效", null);
            }
            JSONArray devices = data.getJSONArray("devices");
            return result("0", "操作成功", new JSONObject().put("count", devices.length()).put("devices", devices));
        }
        return result("OP1008", "方法不存在", null);
    }

    private static JSONObject result(String code, String msg, JSONObject payload) throws Exception {
        JSONObject result = new JSONObject().put("code", code).put("msg", msg);
        // Without a payload the result holds only code and msg, with no data key.
        return payload == null ? result : result.put("data", payload);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop reads until read returns -1 or 0, then decodes the whole body as UTF-8 at once,
        // so multi-byte characters split across buffers stay intact.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
