// Stand-in for the UnionPay order (tn) server, on 127.0.0.1: GET /BAction/UnionPay with merId,
// orderId, txnTime (yyyyMMddHHmmss) and txnAmt answers the order's transaction number (tn), the
// same one each time the same order is asked; an order with a value missing gets 400 and no tn.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers each valid order request with a transaction number that stays fixed for that merchant
 * and order. start binds a free loopback port, registers one handler and publishes the endpoint in
 * unionpay.tn.url. The handler decodes the query string and validates the four fields. Under a
 * lock on the shared tns map, it then either returns the stored tn or makes a new one from txnTime
 * and a running count.
 */
public class TnServer {
    /**
     * Maps merId/orderId to its tn; all requests share it, and every access is inside a
     * synchronized block.
     */
    private static final Map<String, String> tns = new HashMap<>();

    /** Starts on a free port, points the setting unionpay.tn.url at it and returns that address. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/BAction/UnionPay", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = new HashMap<>();
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int eq = pair.indexOf('=');
                    // Pairs without = or with an empty name are dropped, and a repeated name keeps
                    // its last value.
                    if (eq > 0) {
                        q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                String tn = "";
                int status = 400;
                String time = q.getOrDefault("txnTime", "");
                // txnTime must be exactly 14 digits and txnAmt digits only, so an amount such as
                // 1.00 is refused with 400.
                if (!q.getOrDefault("merId", "").isEmpty() && !q.getOrDefault("orderId", "").isEmpty()
                        && time.matches("\\d{14}") && q.getOrDefault("txnAmt", "").matches("\\d+")) {
                    synchronized (tns) {
                        // The key joins only merId and orderId, so the same order asked again with
                        // another time or amount still gets its first tn.
                        String order = q.get("merId") + "/" + q.get("orderId");
                        tn = tns.get(order);
                        if (tn == null) {
                            // The count is the map size plus one, so time 12345678901234 for the
                            // third new order gives 123456789012340000003.
                            tn = time + String.format("%07d", tns.size() + 1);
                            tns.put(order, tn);
                        }
                    }
                    status = 200;
                }
                System.out.println("tn server: " + exchange.getRequestURI() + " -> " + status + " " + tn);
                byte[] body = tn.getBytes(StandardCharsets.UTF_8);
                // An empty tn, which every 400 has, is sent with length -1, meaning no body at
                // all.
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        // The published value includes the path, unlike the returned address.
        System.setProperty("unionpay.tn.url", address + "/BAction/UnionPay");
        return address;
    }
}
