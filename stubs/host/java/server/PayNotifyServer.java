package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's pay-notify server (not part of this project), on
 * http://mobile.paysdk.example (stubs/hosts points the name at this machine). It keeps what it is
 * sent, as "METHOD path body", and answers {"code":0}.
 */
public class PayNotifyServer {
    private static HttpServer server;
    private static final List<String> received = new ArrayList<String>();

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (PayNotifyServer.class) {
                    received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
                }
                byte[] reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        });
        server.start();
    }

    public static synchronized List<String> received() {
        return new ArrayList<String>(received);
    }
}
