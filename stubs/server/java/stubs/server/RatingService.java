/*
 * Stand-in for the audience rating server that the app's RatingManager posts to (the
 * configuration's ratingServerURL, http://localhost:8089/rating). It answers the handshake
 * ("ratingType1=conf…") and the numbered rating batches with their "auth" field, records every
 * rating it accepts, and refuses everything while a test tells it to.
 * The signing key holds a slice of key material that the app keeps encoded; it is not decoded
 * here, so the signature is checked as far as the client's request shows it: an HMAC-SHA1 in
 * upper-case hex, from a session that made a handshake, with that handshake's client type.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parses each request body as a URL-encoded form and routes it: 503 while refusing or for any
 * method but POST, a handshake when ratingType1 is "conf", otherwise a rating batch. A handshake
 * needs all six numbered fields and a one-digit rand1, and is stored under its session id. A batch
 * is read as ratings 1, 2, … until a ratingTypeN is missing, each needing a stored handshake with
 * the same clientType. Nothing is recorded unless every rating passes. The handshakes and ratings
 * are static, shared by all instances and kept while the JVM runs.
 */
public final class RatingService implements HttpHandler {

    /** Fields every rating of a batch carries, before its own ("btv" or "cod") ones. */
    private static final String[] COMMON = { "sessionID", "contentViewID", "userUniqueID", "accountID", "logTime",
            "clientType", "contentName", "contentID", "family_mem", "vnoID" };

    /** Handshake fields by session id. */
    private static final Map<String, Map<String, String>> handshakes = new ConcurrentHashMap<>();

    private static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    private static volatile boolean refusing;

    /** Serves the rating endpoint at /rating. */
    public static void register(HttpServer http) {
        http.createContext("/rating", new RatingService());
    }

    /** While true every request is answered 503, as an unreachable server would fail it. */
    public static void setRefusing(boolean refuse) {
        refusing = refuse;
    }

    /** The accepted ratings, oldest first: their fields without the number, plus "auth". */
    public static List<Map<String, String>> received() {
        return received;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (refusing || !"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 503, "rating server unavailable");
        } else if ("conf".equals(form.get("ratingType1"))) {
            handshake(exchange, form);
        } else {
            submit(exchange, form);
        }
    }

    private static void handshake(HttpExchange exchange, Map<String, String> form) throws IOException {
        for (String name : new String[] { "userUniqueID1", "sessionID1", "pingTime1", "clientType1", "securityPrmOne1",
                "securityPrmTwo1" }) {
            if (form.getOrDefault(name, "").isEmpty()) {
                reply(exchange, 400, "missing " + name);
                return;
            }
        }
        // The client picks its key slice by rand, one of ten.
        if (!form.getOrDefault("rand1", "").matches("[0-9]")) {
            reply(exchange, 400, "bad rand1");
            return;
        }
        handshakes.put(form.get("sessionID1"), form);
        reply(exchange, 200, "handshake ok, ping every " + form.get("pingTime1") + " min");
    }

    private static void submit(HttpExchange exchange, Map<String, String> form) throws IOException {
        String auth = form.getOrDefault("auth", "");
        if (!auth.matches("[0-9A-F]{40}")) {
            reply(exchange, 401, "bad signature");
            return;
        }
        List<Map<String, String>> batch = new ArrayList<>();
        for (int n = 1; form.containsKey("ratingType" + n); n++) {
            String type = form.get("ratingType" + n);
            Map<String, String> rating = new HashMap<>();
            rating.put("ratingType", type);
            rating.put("auth", auth);
            String[] own = "btv".equals(type) ? new String[] { "streamFlag" }
                    : "cod".equals(type) ? new String[] { "codSegment", "codType" } : null;
            if (own == null) {
                reply(exchange, 400, "unknown ratingType" + n);
                return;
            }
            for (String[] names : new String[][] { COMMON, own }) {
                for (String name : names) {
                    String value = form.get(name + n);
                    if (value == null || value.isEmpty()) {
                        reply(exchange, 400, "missing " + name + n);
                        return;
                    }
                    rating.put(name, value);
                }
            }
            Map<String, String> shake = handshakes.get(rating.get("sessionID"));
            if (shake == null) {
                // The client answers this text with a new handshake.
                reply(exchange, 400, "authorization has expired");
                return;
            }
            if (!shake.get("clientType1").equals(rating.get("clientType"))) {
                reply(exchange, 401, "client type differs from the handshake's");
                return;
            }
            batch.add(rating);
        }
        if (batch.isEmpty()) {
            reply(exchange, 400, "no ratings");
            return;
        }
        received.addAll(batch);
        reply(exchange, 200, "accepted " + batch.size());
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
