/* Stand-in for the SDK's ad server, for tests and the example: a small HTTP server on 127.0.0.1
 * at a free port, to be set as AdSettings.host. Only the calls the SDK makes. */
package standin;

import com.appodeal.ads.AdTypeConverter;
import com.appodeal.ads.config.AdConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers by path: "init" with {@link #init} (empty while null); "stats" and "get" (gzip'd
 * protobuf AdConfig) with nothing; a path of {@link #files} with that file; "show", "click" and
 * "finish" with {"refresh": {@link #refresh}}; an ad type's load ("banner", "interstitial"... as
 * AdTypeConverter names them) with {"ads": the waterfall set for that type} and that type's
 * settings, or nothing without a waterfall; any other path (e.g. the reward call) with an empty
 * 200. Records every request it receives.
 */
public class AdServer {
    private static final int[] AD_TYPES = {2, 3, 4, 128, 256, 512};

    /**
     * One request received: its path without the leading "/", its query, and its body as JSON or
     * as the parsed AdConfig (each null when the body is not of that kind).
     */
    public static class Request {
        public final String path;
        public final String query;
        public final JSONObject json;
        public final AdConfig proto;

        Request(String path, String query, JSONObject json, AdConfig proto) {
            this.path = path;
            this.query = query;
            this.json = json;
            this.proto = proto;
        }
    }

    private final HttpServer server;
    /**
     * Requests received, oldest first.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * Network configs answered to a load, by ad type name (e.g. "banner").
     */
    public final Map<String, JSONArray> waterfalls = new ConcurrentHashMap<>();
    /**
     * Other keys of a load's answer (e.g. "ru", "max_duration"), by ad type name.
     */
    public final Map<String, JSONObject> settings = new ConcurrentHashMap<>();
    /**
     * The init answer, e.g. {"gdpr": {...}, "init": [...]}.
     */
    public volatile JSONObject init;
    /**
     * What the show, click and finish answers say in "refresh".
     */
    public volatile boolean refresh;
    /**
     * Files answered by path (e.g. "/icon.png"): the ads, markup, VAST XML and media that networks
     * fetch from URLs.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String answer = answer(exchange);
                    byte[] file = files.get(exchange.getRequestURI().getPath());
                    send(exchange, 200, file != null ? file : answer != null ? answer.getBytes("UTF-8") : null);
                } catch (Exception e) {
                    send(exchange, 400, null);
                }
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getQuery();
        InputStream body = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        byte[] bytes = read(body);
        if (path.equals("stats") || path.equals("get")) {
            requests.add(new Request(path, query, null, AdConfig.parseFrom(bytes)));
            return null;
        }
        String text = new String(bytes, "UTF-8").trim();
        requests.add(new Request(path, query, text.startsWith("{") ? new JSONObject(text) : null, null));
        if (path.equals("init")) {
            JSONObject answer = init;
            return answer != null ? answer.toString() : null;
        }
        if (path.equals("show") || path.equals("click") || path.equals("finish")) {
            return new JSONObject().put("refresh", refresh).toString();
        }
        for (int adType : AD_TYPES) {
            if (path.equals(AdTypeConverter.convert(adType))) {
                JSONArray waterfall = waterfalls.get(path);
                if (waterfall == null) {
                    return null;
                }
                JSONObject answer = new JSONObject(settings.containsKey(path) ? settings.get(path).toString() : "{}");
                return answer.put("ads", waterfall).toString();
            }
        }
        return null;
    }

    private static byte[] read(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, read);
        }
        return result.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        byte[] bytes = body != null ? body : new byte[0];
        exchange.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
        if (bytes.length > 0) {
            OutputStream outputStream = exchange.getResponseBody();
            outputStream.write(bytes);
            outputStream.close();
        }
        exchange.close();
    }
}
