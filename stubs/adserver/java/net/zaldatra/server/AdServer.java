/*
 * Stand-in for the Zaldatra ad server, run by the tests and the start. A JDK HttpServer on
 * 127.0.0.1 at a free port: GET /ad?unit_id=U answers the unit's entry of a units JSON (by default
 * stubs/adserver/units.json) with a tracking_url and a new transaction_id added, or 404 with
 * {"code": 404, "message": ...} for an unknown unit; GET /track records its query. start() points
 * the SDK's server setting (system property "zaldatra.server") at it.
 */
package net.zaldatra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class AdServer {

    public static final String UNITS_FILE = "stubs/adserver/units.json";

    private final HttpServer server;
    private final JSONObject units;
    private final List<String> tracking = new ArrayList<>();
    private int transactions;

    private AdServer(JSONObject units) throws IOException {
        this.units = units;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad", this::ad);
        server.createContext("/track", this::track);
        server.start();
        System.setProperty("zaldatra.server", url());
    }

    /** Serves the units file. */
    public static AdServer start() throws IOException, JSONException {
        return start(new String(Files.readAllBytes(Paths.get(UNITS_FILE)), StandardCharsets.UTF_8));
    }

    public static AdServer start(String unitsJson) throws IOException, JSONException {
        return new AdServer(new JSONObject(unitsJson));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The queries of the tracking requests received, oldest first. */
    public synchronized List<String> tracking() {
        return new ArrayList<>(tracking);
    }

    private void ad(HttpExchange exchange) throws IOException {
        String unitId = param(exchange.getRequestURI().getRawQuery(), "unit_id");
        try {
            JSONObject unit = units.optJSONObject(unitId == null ? "" : unitId);
            if (unit == null) {
                answer(exchange, 404, new JSONObject().put("code", 404).put("message", "Unknown unit: " + unitId));
                return;
            }
            JSONObject body = new JSONObject(unit.toString())
                    .put("tracking_url", url() + "/track")
                    .put("transaction_id", "tx" + nextTransaction());
            answer(exchange, 200, body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void track(HttpExchange exchange) throws IOException {
        synchronized (this) {
            tracking.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
        }
        answer(exchange, 200, new JSONObject());
    }

    private synchronized int nextTransaction() {
        return ++transactions;
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
