package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the marketing server (an ad service that is not part of this project), on
 * https://stats.service.example (stubs/hosts points the name at this machine, stubs/truststore.p12
 * trusts its certificate). It answers the dynamic views' POST /marketing/dmw with the dynamics of
 * the keys asked for, serves their images under /marketing/img/, and answers a third-party ad
 * request, POST /marketing/ad {"slot":...}, from marketing/data.json.
 */
public class MarketingServer {
    private static HttpsServer server;
    private static final List<JSONObject> received = new ArrayList<JSONObject>();

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("marketing server on port " + server.getAddress().getPort());
    }

    public static synchronized void start(int port) throws Exception {
        if (server != null) {
            return;
        }
        final JSONObject data = new JSONObject(new String(read("data.json"), StandardCharsets.UTF_8));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(MarketingServer.class.getResourceAsStream("/marketing/server.p12"), "changeit".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/marketing/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, data);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
    }

    /** The JSON bodies received so far. */
    public static synchronized List<JSONObject> received() {
        return new ArrayList<JSONObject>(received);
    }

    private static void answer(HttpExchange exchange, JSONObject data) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/marketing/img/")) {
            byte[] image = path.endsWith(".png") ? read(path.substring("/marketing/img/".length())) : null;
            send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            return;
        }
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        synchronized (MarketingServer.class) {
            received.add(body);
        }
        JSONObject reply = new JSONObject();
        if (path.equals("/marketing/dmw")) {
            if (!data.getString("appKey").equals(body.optString("ak"))) {
                reply.put("code", 401).put("msg", "unknown app key");
            } else {
                JSONArray found = new JSONArray();
                JSONArray asked = body.getJSONArray("dmw");
                JSONArray dynamics = data.getJSONArray("dynamics");
                for (int i = 0; i < asked.length(); i++) {
                    for (int j = 0; j < dynamics.length(); j++) {
                        if (dynamics.getJSONObject(j).getString("k").equals(asked.getJSONObject(i).optString("k"))) {
                            found.put(dynamics.getJSONObject(j));
                        }
                    }
                }
                reply.put("code", 0).put("data", found);
            }
        } else if (path.equals("/marketing/ad") && data.getJSONObject("ads").has(body.optString("slot"))) {
            reply.put("ads", data.getJSONObject("ads").getJSONArray(body.optString("slot")));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] read(String name) throws IOException {
        if (name.isEmpty() || name.contains("/")) {
            return null;
        }
        try (InputStream in = MarketingServer.class.getResourceAsStream("/marketing/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
