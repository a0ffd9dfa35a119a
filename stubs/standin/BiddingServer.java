/* Stand-in for the MeldeZo bidding server, for tests and the example: a small HTTP server on
 * 127.0.0.1 at a free port. Only what the MeldeZo SDK sends and reads. */
package standin;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers a bid request ({"app_key", "ad_type", "request_info": [...]}) with the request info of
 * the highest "appodeal" eCPM: {"winner": its index, "ecpm", "ad": its "ext" plus a "bid_payload"
 * made of its bidder "token" and the creative set for its display manager, and the tracking urls}.
 * No request info is no bid (204). Records the requests and tracking calls it receives.
 */
public class BiddingServer {
    private final HttpServer server;
    /**
     * Bid requests received, oldest first.
     */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    /**
     * Tracking calls received, as "path?query".
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Creative assets by display manager (e.g. "facebook"), put into the bid payload.
     */
    public final Map<String, JSONObject> creatives = new ConcurrentHashMap<>();

    public BiddingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bid", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                    requests.add(request);
                    JSONObject answer = bid(request.getJSONArray("request_info"));
                    send(exchange, answer != null ? 200 : 204, answer != null ? answer.toString() : null);
                } catch (Exception e) {
                    send(exchange, 400, null);
                }
            }
        });
        server.createContext("/event", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                events.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
                send(exchange, 200, null);
            }
        });
        server.start();
    }

    public String getUrl() {
        return getBaseUrl() + "/bid";
    }

    private String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject bid(JSONArray requestInfo) throws Exception {
        int winner = -1;
        double ecpm = 0;
        for (int i = 0; i < requestInfo.length(); i++) {
            double bid = requestInfo.getJSONObject(i).getJSONObject("appodeal").getDouble("ecpm");
            if (winner < 0 || bid > ecpm) {
                winner = i;
                ecpm = bid;
            }
        }
        if (winner < 0) {
            return null;
        }
        JSONObject info = requestInfo.getJSONObject(winner);
        JSONObject ext = info.getJSONObject("ext");
        JSONObject ad = new JSONObject(ext.toString());
        if (ext.has("token")) {
            JSONObject creative = creatives.get(info.getString("displaymanager"));
            JSONObject payload = creative != null ? new JSONObject(creative.toString()) : new JSONObject();
            payload.put("token", ext.getString("token"));
            ad.put("bid_payload", payload.toString());
        }
        JSONObject answer = new JSONObject();
        answer.put("winner", winner);
        answer.put("ecpm", ecpm);
        answer.put("ad", ad);
        String id = info.getJSONObject("appodeal").getString("id");
        for (String event : new String[]{"impression", "click", "error"}) {
            answer.put(event + "_url", getBaseUrl() + "/event/" + event + "/" + id);
        }
        return answer;
    }

    private static String read(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, read);
        }
        return result.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body != null ? body.getBytes("UTF-8") : new byte[0];
        exchange.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
        if (bytes.length > 0) {
            OutputStream outputStream = exchange.getResponseBody();
            outputStream.write(bytes);
            outputStream.close();
        }
        exchange.close();
    }
}
