package appserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server and for the public-IP lookup, which can't be had here: an
 * in-process HTTP server on a loopback port, reached as the JVM's http proxy, so requests arrive
 * in absolute form and are routed by path.
 * <ul>
 * <li>GET / answers the caller's address (the IP lookup);</li>
 * <li>POST / keeps the statistics report's form fields in {@link #reports};</li>
 * <li>POST /App/getUpgradeInfo offers {@link #RELEASE_NAME} when the posted versionCode is older
 * than {@link #RELEASE_CODE}, data null when not, code -1 when versionCode is missing;</li>
 * <li>a POST without dalvovex_sid gets the dalvovex_sid and dalvovex_tid session cookies.</li>
 * </ul>
 * Each request is logged in {@link #received}.
 */
public class AppServer implements HttpHandler {

    public static final int RELEASE_CODE = 8;
    public static final String RELEASE_NAME = "2.2.2";

    private static AppServer sProxy;

    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer mServer;

    public AppServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * Starts one server for this JVM and makes it the http proxy of every client built from now on.
     */
    public static synchronized AppServer proxy() throws IOException {
        if (sProxy == null) {
            sProxy = new AppServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sProxy.getPort()));
        }
        return sProxy;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Map<String, String> form = parseForm(exchange.getRequestBody());
        received.add(method + " " + exchange.getRequestURI() + " " + form + " cookie=" + cookie);

        if (method.equals("POST") && (cookie == null || !cookie.contains("dalvovex_sid="))) {
            exchange.getResponseHeaders().add("Set-Cookie", "dalvovex_sid=" + UUID.randomUUID() + "; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "dalvovex_tid=" + UUID.randomUUID() + "; Path=/");
        }
        if (method.equals("GET") && path.equals("/")) {
            send(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress() + "\n");
        } else if (method.equals("POST") && path.equals("/")) {
            reports.add(form);
            send(exchange, 200, result(0, "ok", null));
        } else if (method.equals("POST") && path.equals("/App/getUpgradeInfo")) {
            String versionCode = form.get("versionCode");
            if (versionCode == null || !versionCode.matches("\\d+")) {
                send(exchange, 200, result(-1, "versionCode is required", null));
                return;
            }
            JsonObject release = null;
            if (Integer.parseInt(versionCode) < RELEASE_CODE) {
                release = new JsonObject();
                release.addProperty("versionName", RELEASE_NAME);
                release.addProperty("content", "Version " + RELEASE_NAME + " is out.");
                release.addProperty("downloadUrl", "http://" + exchange.getRequestURI().getHost() + "/download/kuku-" + RELEASE_NAME + ".apk");
            }
            send(exchange, 200, result(0, "ok", release));
        } else {
            send(exchange, 404, "not found");
        }
    }

    private static String result(int code, String msg, JsonObject data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return new GsonBuilder().serializeNulls().create().toJson(result);
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int index = pair.indexOf('=');
                form.put(URLDecoder.decode(index < 0 ? pair : pair.substring(0, index), "UTF-8"),
                        index < 0 ? "" : URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
