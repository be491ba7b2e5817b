/*
 * Stand-in for the push SDK's server (com.obsalio.mobile talks to it; the real one can't be had
 * here): session start, events (one by one and in bulk), push registration, in-app popups and the
 * images a push names. Replies are computed from the requests and stubs/server/obsalio.json (api
 * keys, the account's services, popup campaigns); what each endpoint got is kept for the tests.
 * Plain JDK only, so that the server also runs on its own.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class PushSdkService {

    private static final List<Map<String, Object>> EVENTS = new ArrayList<Map<String, Object>>();
    private static final List<Map<String, Object>> SESSIONS = new ArrayList<Map<String, Object>>();
    /** Installation id to the push registration id it sent. */
    private static final Map<String, String> REGISTRATIONS = new HashMap<String, String>();
    /** Installation id to the ids of the popups it has shown. */
    private static final Map<String, Set<Object>> SHOWN = new HashMap<String, Set<Object>>();
    private static final List<String> POPUP_REQUESTS = new ArrayList<String>();

    private final Map<String, Object> data;

    private PushSdkService(Map<String, Object> data) {
        this.data = data;
    }

    /** Adds the SDK's endpoints to the server. */
    public static void register(HttpServer http) throws IOException {
        PushSdkService service = new PushSdkService(map(Json.parse(
                new String(Files.readAllBytes(new File("stubs/server/obsalio.json").toPath()), StandardCharsets.UTF_8))));
        http.createContext("/apx/initSession/1.0", service::handle);
        http.createContext("/event/1.0/fireEvent", service::handle);
        http.createContext("/push/1.4/", service::handle);
        http.createContext("/obsalio/img/", service::image);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (!list(data.get("apiKeys")).contains(ex.getRequestHeaders().getFirst("X-obsalio-api-key"))) {
                reply(ex, 400, message("Invalid api key"));
            } else if (path.equals("/apx/initSession/1.0")) {
                reply(ex, 200, Json.write(initSession(map(Json.parse(body(ex))))));
            } else if (path.equals("/event/1.0/fireEvent")) {
                event(map(Json.parse(body(ex))));
                reply(ex, 200, "{}");
            } else if (path.equals("/event/1.0/fireEvent/bulk")) {
                for (Object event : list(Json.parse(body(ex)))) {
                    map(event).put("bulk", true);
                    event(map(event));
                }
                reply(ex, 200, "{}");
            } else if (path.equals("/push/1.4/registration") && query.get("udid") != null) {
                synchronized (PushSdkService.class) {
                    REGISTRATIONS.put(query.get("iid"), query.get("udid"));
                }
                reply(ex, 200, "{}");
            } else if (path.equals("/push/1.4/notification")) {
                String iid = query.get("iid");
                synchronized (PushSdkService.class) {
                    POPUP_REQUESTS.add(iid);
                }
                boolean popupsAsked = list(Json.parse(query.get("pushType"))).contains("POPUP");
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("result", popupsAsked ? popups(iid, Integer.parseInt(query.get("max"))) : new ArrayList<Object>());
                reply(ex, 200, Json.write(reply));
            } else {
                reply(ex, 400, message("Unknown request: " + path));
            }
        } catch (RuntimeException e) {
            reply(ex, 400, message(String.valueOf(e.getMessage())));
        }
    }

    /** Session start: the account's config and popups when the SDK asks for them. */
    private Map<String, Object> initSession(Map<String, Object> request) {
        Map<String, Object> asked = map(request.get("data"));
        String iid = (String) asked.get("iid");
        synchronized (PushSdkService.class) {
            SESSIONS.add(request);
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        if ("true".equals(asked.get("cfg"))) {
            Map<String, Object> cfg = new LinkedHashMap<String, Object>();
            cfg.put("offerName", data.get("offerName"));
            cfg.put("services", data.get("services"));
            reply.put("cfg", cfg);
        }
        if ("true".equals(asked.get("popups"))) {
            Map<String, Object> popups = new LinkedHashMap<String, Object>();
            popups.put("result", popups(iid, Integer.MAX_VALUE));
            reply.put("popups", popups);
        }
        // A device that says it is registered but whose id is not here registers again.
        if (asked.containsKey("udid")) {
            synchronized (PushSdkService.class) {
                reply.put("refreshGcmRegId", !asked.get("udid").equals(REGISTRATIONS.get(iid)));
            }
        }
        return reply;
    }

    private void event(Map<String, Object> event) {
        if (!(event.get("et") instanceof String) || !(event.get("iid") instanceof String)) {
            throw new IllegalArgumentException("Event needs et and iid");
        }
        synchronized (PushSdkService.class) {
            EVENTS.add(event);
            if ("nm:PopupShownEvent".equals(event.get("et"))) {
                SHOWN.computeIfAbsent((String) event.get("iid"), k -> new HashSet<Object>()).add(map(event.get("data")).get("pid"));
            }
        }
    }

    /** The popups of the campaigns for this installation: one shown "ONCE" is not sent again. */
    private List<Object> popups(String iid, int max) {
        Set<Object> shown;
        synchronized (PushSdkService.class) {
            shown = new HashSet<Object>(SHOWN.getOrDefault(iid, new HashSet<Object>()));
        }
        List<Object> result = new ArrayList<Object>();
        for (Object item : list(data.get("popups"))) {
            Map<String, Object> c = map(item);
            boolean seen = shown.contains(c.get("id"));
            if (result.size() >= max || seen && !"EVERYTIME".equals(c.get("autoTriggerOption"))) {
                continue;
            }
            Map<String, Object> popup = new LinkedHashMap<String, Object>();
            popup.put("notificationId", c.get("id"));
            popup.put("eventType", c.get("eventType"));
            popup.put("title", c.get("title"));
            popup.put("richPushHtml", c.get("html"));
            popup.put("createDate", String.valueOf(Instant.parse((String) c.get("createDate")).toEpochMilli()));
            popup.put("sendDate", String.valueOf(System.currentTimeMillis()));
            popup.put("readStatus", seen ? "READ" : "UNREAD");
            popup.put("autoTriggerOption", c.get("autoTriggerOption"));
            result.add(popup);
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

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object json) {
        return (Map<String, Object>) json;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object json) {
        return (List<Object>) json;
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

    private static String message(String text) {
        return "{\"message\":" + Json.write(text) + "}";
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(ex, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The events this installation sent, of the given type (single and bulk) in arrival order, as JSON. */
    public static synchronized List<String> events(String iid, String type) {
        List<String> found = new ArrayList<String>();
        for (Map<String, Object> e : EVENTS) {
            if (iid.equals(e.get("iid")) && type.equals(e.get("et"))) {
                found.add(Json.write(e));
            }
        }
        return found;
    }

    /** The session starts this installation sent, as JSON. */
    public static synchronized List<String> sessions(String iid) {
        List<String> found = new ArrayList<String>();
        for (Map<String, Object> s : SESSIONS) {
            if (iid.equals(map(s.get("data")).get("iid"))) {
                found.add(Json.write(s));
            }
        }
        return found;
    }

    /** The push registration id this installation sent, or null. */
    public static synchronized String registration(String iid) {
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

    /** Just enough JSON: objects (as maps), arrays (as lists), strings, numbers, true, false, null. */
    static final class Json {

        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            if (json.skip() != text.length()) {
                throw new IllegalArgumentException("Not JSON: " + text);
            }
            return value;
        }

        private int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return i;
        }

        private Object value() {
            char c = s.charAt(skip());
            if (c == '{' || c == '[') {
                i++;
                Map<String, Object> object = new LinkedHashMap<String, Object>();
                List<Object> array = new ArrayList<Object>();
                char end = c == '{' ? '}' : ']';
                while (s.charAt(skip()) != end) {
                    if (c == '{') {
                        String key = string();
                        expect(':');
                        object.put(key, value());
                    } else {
                        array.add(value());
                    }
                    if (s.charAt(skip()) == ',') {
                        i++;
                    }
                }
                i++;
                return c == '{' ? object : array;
            }
            if (c == '"') {
                return string();
            }
            for (Object word : new Object[] {true, false, null}) {
                if (s.startsWith(String.valueOf(word), i)) {
                    i += String.valueOf(word).length();
                    return word;
                }
            }
            int start = i;
            while (i < s.length() && "+-.0123456789eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
        }

        private void expect(char c) {
            if (s.charAt(skip()) != c) {
                throw new IllegalArgumentException("Expected " + c + " at " + i);
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    int at = "bfnrt".indexOf(c);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if (at >= 0) {
                        c = "\b\f\n\r\t".charAt(at);
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        static String write(Object value) {
            StringBuilder b = new StringBuilder();
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    b.append(b.length() == 0 ? "{" : ",").append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return b.length() == 0 ? "{}" : b.append('}').toString();
            }
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    b.append(b.length() == 0 ? "[" : ",").append(write(item));
                }
                return b.length() == 0 ? "[]" : b.append(']').toString();
            }
            if (value instanceof String) {
                b.append('"');
                for (char c : ((String) value).toCharArray()) {
                    b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return b.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}
