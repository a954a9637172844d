/*
 * start() is the only path that serves: it parses apps.json, binds port 0 so the system picks a
 * free loopback port, routes every path through handle and starts, while the constructor alone
 * serves nothing. handle answers every route in JSON, turns malformed JSON into 400, and adds
 * metrics under the server's lock, which getMetricsEvents also takes to return a copy.
 */
package tv.belsario.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A small stand-in for the Belsario server, for the tests and the example: the JDK's HTTP server
 * on a free loopback port. It serves
 * - GET /v1/apps/{appId}/config: the app's config from apps.json beside this class (404 for an unknown id),
 * - GET /v1/ipv6: the caller's address as {"ip": "..."},
 * - POST /v1/metrics: keeps the event posted; GET /v1/metrics: {"events": [...]}, the events kept.
 */
public final class BelsarioServer {

    public final HttpServer http;
    public final JSONObject apps;
    public final List<JSONObject> metricsEvents = new ArrayList<>();

    public BelsarioServer(HttpServer http, JSONObject apps) {
        this.http = http;
        this.apps = apps;
    }

    public static BelsarioServer start() throws IOException {
        JSONObject apps;
        try (InputStream in = BelsarioServer.class.getResourceAsStream("apps.json")) {
            apps = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad apps.json", e);
        }
        BelsarioServer server = new BelsarioServer(
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), apps);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The metrics events received so far, oldest first.
     */
    public synchronized List<JSONObject> getMetricsEvents() {
        return new ArrayList<>(metricsEvents);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().split("/");
        int code = 200;
        String body;
        try {
            if (method.equals("GET") && path.length == 5 && path[2].equals("apps") && path[4].equals("config")) {
                JSONObject config = apps.optJSONObject(path[3]);
                code = config == null ? 404 : 200;
                body = config == null ? "{\"error\": \"unknown app\"}" : config.toString();
            } else if (method.equals("GET") && exchange.getRequestURI().getPath().equals("/v1/ipv6")) {
                body = new JSONObject().put("ip", exchange.getRemoteAddress().getAddress().getHostAddress()).toString();
            } else if (method.equals("POST") && exchange.getRequestURI().getPath().equals("/v1/metrics")) {
                JSONObject event = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (this) {
                    metricsEvents.add(event);
                }
                body = "{}";
            } else if (method.equals("GET") && exchange.getRequestURI().getPath().equals("/v1/metrics")) {
                body = new JSONObject().put("events", new JSONArray(getMetricsEvents())).toString();
            } else {
                code = 404;
                body = "{\"error\": \"not found\"}";
            }
        } catch (JSONException e) {
            code = 400;
            body = "{\"error\": \"bad json\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
