/*
 * Stand-in for the push SDK's server (com.obsalio.mobile talks to it; the real one can't be had
 * here): session start, events (one by one and in bulk), push registration, in-app popups and the
 * images a push names. Replies are computed from the requests and stubs/server/obsalio.json (api
 * keys, the account's services, popup campaigns); what each endpoint got is kept for the tests.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class PushSdkService {

    private static final List<JSONObject> EVENTS = new ArrayList<JSONObject>();
    private static final List<JSONObject> SESSIONS = new ArrayList<JSONObject>();
    /** Installation id to the push registration (udid, tags) it sent. */
    private static final Map<String, JSONObject> REGISTRATIONS = new HashMap<String, JSONObject>();
    /** Installation id to the ids of the popups it has shown. */
    private static final Map<String, Set<String>> SHOWN = new HashMap<String, Set<String>>();
    private static final List<String> POPUP_REQUESTS = new ArrayList<String>();

    private final JSONObject data;

    private PushSdkService(JSONObject data) {
        this.data = data;
    }

    /** Adds the SDK's endpoints to the server. */
    public static void register(HttpServer http) throws IOException {
        PushSdkService service;
        try {
            service = new PushSdkService(new JSONObject(
                    new String(Files.readAllBytes(new File("stubs/server/obsalio.json").toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("stubs/server/obsalio.json", e);
        }
        http.createContext("/apx/initSession/1.0", service::handle);
        http.createContext("/event/1.0/fireEvent", service::handle);
        http.createContext("/push/1.4/", service::handle);
        http.createContext("/obsalio/img/", service::image);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (!contains(data.getJSONArray("apiKeys"), ex.getRequestHeaders().getFirst("X-obsalio-api-key"))) {
                reply(ex, 400, message("Invalid api key"));
            } else if (path.equals("/apx/initSession/1.0")) {
                reply(ex, 200, initSession(new JSONObject(body(ex))));
            } else if (path.equals("/event/1.0/fireEvent")) {
                event(new JSONObject(body(ex)));
                reply(ex, 200, new JSONObject());
            } else if (path.equals("/event/1.0/fireEvent/bulk")) {
                JSONArray events = new JSONArray(body(ex));
                for (int i = 0; i < events.length(); i++) {
                    event(events.getJSONObject(i).put("bulk", true));
                }
                reply(ex, 200, new JSONObject());
            } else if (path.equals("/push/1.4/registration") && query.get("udid") != null) {
                synchronized (PushSdkService.class) {
                    REGISTRATIONS.put(query.get("iid"), new JSONObject().put("udid", query.get("udid"))
                            .put("tags", new JSONArray(query.get("tags"))));
                }
                reply(ex, 200, new JSONObject());
            } else if (path.equals("/push/1.4/notification")) {
                String iid = query.get("iid");
                synchronized (PushSdkService.class) {
                    POPUP_REQUESTS.add(iid);
                }
                boolean popupsAsked = contains(new JSONArray(query.get("pushType")), "POPUP");
                int max = Integer.parseInt(query.get("max"));
                reply(ex, 200, new JSONObject().put("result", popupsAsked ? popups(iid, max) : new JSONArray()));
            } else {
                reply(ex, 400, message("Unknown request: " + path));
            }
        } catch (JSONException | RuntimeException e) {
            reply(ex, 400, message(String.valueOf(e.getMessage())));
        }
    }

    /** Session start: the account's config and popups when the SDK asks for them. */
    private JSONObject initSession(JSONObject request) throws JSONException {
        JSONObject asked = request.getJSONObject("data");
        String iid = asked.getString("iid");
        synchronized (PushSdkService.class) {
            SESSIONS.add(request);
        }
        JSONObject reply = new JSONObject();
        if ("true".equals(asked.optString("cfg"))) {
            reply.put("cfg", new JSONObject().put("offerName", data.getString("offerName"))
                    .put("services", data.getJSONArray("services")));
        }
        if ("true".equals(asked.optString("popups"))) {
            reply.put("popups", new JSONObject().put("result", popups(iid, Integer.MAX_VALUE)));
        }
        // A device that says it is registered but whose id is not here registers again.
        if (asked.has("udid")) {
            JSONObject registration;
            synchronized (PushSdkService.class) {
                registration = REGISTRATIONS.get(iid);
            }
            reply.put("refreshGcmRegId", registration == null || !registration.getString("udid").equals(asked.getString("udid")));
        }
        return reply;
    }

    private void event(JSONObject event) throws JSONException {
        if (!event.has("et") || !event.has("iid")) {
            throw new JSONException("Event needs et and iid");
        }
        synchronized (PushSdkService.class) {
            EVENTS.add(event);
            if ("nm:PopupShownEvent".equals(event.getString("et"))) {
                SHOWN.computeIfAbsent(event.getString("iid"), k -> new HashSet<String>())
                        .add(event.getJSONObject("data").getString("pid"));
            }
        }
    }

    /** The popups of the campaigns for this installation: one shown "ONCE" is not sent again. */
    private JSONArray popups(String iid, int max) throws JSONException {
        Set<String> shown;
        synchronized (PushSdkService.class) {
            shown = new HashSet<String>(SHOWN.getOrDefault(iid, new HashSet<String>()));
        }
        JSONArray result = new JSONArray();
        JSONArray campaigns = data.getJSONArray("popups");
        for (int i = 0; i < campaigns.length() && result.length() < max; i++) {
            JSONObject c = campaigns.getJSONObject(i);
            boolean seen = shown.contains(c.getString("id"));
            if (seen && !"EVERYTIME".equals(c.getString("autoTriggerOption"))) {
                continue;
            }
            result.put(new JSONObject().put("notificationId", c.getString("id"))
                    .put("eventType", c.getString("eventType")).put("title", c.getString("title"))
                    .put("richPushHtml", c.getString("html"))
                    .put("createDate", String.valueOf(Instant.parse(c.getString("createDate")).toEpochMilli()))
                    .put("sendDate", String.valueOf(System.currentTimeMillis()))
                    .put("readStatus", seen ? "READ" : "UNREAD")
                    .put("autoTriggerOption", c.getString("autoTriggerOption")));
        }
        return result;
    }

    /** A plain placeholder picture for /obsalio/img/NAME.png?w=&h=, its colour taken from NAME. */
    private void image(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        int w = Integer.parseInt(query.getOrDefault("w", "256"));
        int h = Integer.parseInt(query.getOrDefault("h", "128"));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((ex.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Plain bytes: a client's URL.getContent() then hands back a stream.
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        send(ex, 200, png.toByteArray());
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void reply(HttpExchange ex, int status, Object json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(ex, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String message(String text) {
        return "{\"message\":" + JSONObject.quote(text) + "}";
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The events this installation sent, of the given type (single and bulk), in arrival order. */
    public static synchronized List<JSONObject> events(String iid, String type) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject e : EVENTS) {
            if (iid.equals(e.optString("iid")) && type.equals(e.optString("et"))) {
                found.add(e);
            }
        }
        return found;
    }

    /** The session starts this installation sent. */
    public static synchronized List<JSONObject> sessions(String iid) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject s : SESSIONS) {
            if (iid.equals(s.optJSONObject("data").optString("iid"))) {
                found.add(s);
            }
        }
        return found;
    }

    /** The push registration this installation sent, or null. */
    public static synchronized JSONObject registration(String iid) {
        return REGISTRATIONS.get(iid);
    }

    /** How many times this installation asked for its popups. */
    public static synchronized int popupRequests(String iid) {
        int n = 0;
        for (String i : POPUP_REQUESTS) {
            n += i.equals(iid) ? 1 : 0;
        }
        return n;
    }
}
