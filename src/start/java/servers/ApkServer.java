// Stand-in for the server the app updates are downloaded from, on 127.0.0.1: GET /<name> answers
// the file of that name in the folder that the setting "apk.dir" names (default examples/apk).
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ApkServer {
    /** Starts on a free port and returns its address; the page's ApkUrl names a file under it. */
    public static String start() throws IOException {
        // Port 0 takes any free port on the loopback address. With no executor set, requests run
        // one at a time on the server's own thread.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the last path segment is kept, so "/x/y/app.apk" serves app.apk from the
                // apk.dir folder.
                File file = new File(System.getProperty("apk.dir", "examples/apk"), new File(exchange.getRequestURI().getPath()).getName());
                System.out.println("apk server: " + exchange.getRequestURI() + (file.isFile() ? "" : " (no such file)"));
                if (!file.isFile()) {
                    // A length of -1 sends the 404 with no body.
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                // Content-Length is the file's size, so the body must be exactly the file.
                exchange.sendResponseHeaders(200, file.length());
                // Closing the body stream ends the exchange.
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
        });
        server.start();
        // Reads the real port back, since 0 was requested.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
