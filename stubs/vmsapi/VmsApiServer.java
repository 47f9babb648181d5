package vmsapi;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the visitor-management API at vms-api.visitgate.example, which can't be had here.
 * It serves HTTPS on 127.0.0.1:443 with the certificate that android.sh makes; the test JVM's
 * settings in pom.xml resolve the name to 127.0.0.1 and trust that certificate.
 *
 * POST /v1/society/{societyId}/allowVisit takes a resident's answer to a visit from the query string,
 * as FullScreenActivity sends it, and from a JSON body, as ApiService sends it. Each answer is
 * recorded; the reply is {"status":"success"} when visit, user, flat and group are given and allow is
 * 0 or 1, else {"status":"rejected"}.
 */
public class VmsApiServer {
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** Each answer received, by the names it came under, with the path's societyId. */
    public static final List<Map<String, String>> ANSWERS = new CopyOnWriteArrayList<>();

    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/vms.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v1/society/", VmsApiServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] reply = new byte[0];
        int code = 404;
        if (path.length == 5 && path[4].equals("allowVisit") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> answer = new HashMap<>();
            answer.put("societyId", path[3]);
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                answer.put(URLDecoder.decode(nameValue[0], UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            if (!body.isBlank()) {
                for (Map.Entry<String, JsonElement> field : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    answer.put(field.getKey(), field.getValue().getAsString());
                }
            }
            ANSWERS.add(answer);
            // FullScreenActivity sends a value that it lacks as "null".
            boolean complete = Stream.of("visitId", "user-id", "flat_no", "group_id")
                    .map(answer::get).allMatch(value -> value != null && !value.isEmpty() && !value.equals("null"));
            boolean allow = "0".equals(answer.get("allow")) || "1".equals(answer.get("allow"));
            reply = ("{\"status\":\"" + (complete && allow ? "success" : "rejected") + "\"}").getBytes(UTF_8);
            code = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }
}
