/*
 * Stand-in for the operator's web pages that the app's web screens open (they can't be had here):
 * the configuration's mobile...Url keys in stubs/server/backend.xml point at /web/... on this
 * server. Each page is built from the request (the subscriber number typed into its form, the
 * "msisdn" query parameter) and the subscribers of the data file:
 * - /web/yardim: help and frequently asked questions, with the current client version;
 * - /web/hesabim: the subscriber's account details;
 * - /web/abonelik: registration of a number that is not yet a subscriber; the page that confirms it
 *   calls the app's bridge, window.javaBridge.onSuccess();
 * - /web/sifre-hatirlat, /web/sifre-degistir: a new password sent to a subscriber, or a password
 *   changed (at least 6 characters, typed twice alike); the form's answer is a redirect to the same
 *   page with status=success or status=error, the query parameter the app's web clients read;
 * - /web/kampanya: the subscribers' campaigns, the page that a TAP advert's tap opens in the browser.
 * Registrations last as long as the server runs.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Builds every page from the decoded query string: msisdn is cut down to its digits and looked up
 * among the data file's users. The password pages use a redirect. A form answer that has a number
 * but no status gets a 303 to the same page with status=success or status=error. The page then
 * shown re-derives the error text from the user lookup alone. Numbers registered through abonelik
 * are kept only in an in-memory set, which no other page consults. An unknown page gives 404, with
 * its name stripped to word characters and hyphens.
 */
final class WebPages {

    private final BackendData data;
    private final Set<String> registered = ConcurrentHashMap.newKeySet();

    private WebPages(BackendData data) {
        this.data = data;
    }

    /** Reads the data file and serves the pages under /web/. */
    static void register(HttpServer http) throws IOException {
        try {
            http.createContext("/web/", new WebPages(new BackendData(Paths.get(BackendService.DATA_FILE)))::handle);
        } catch (Exception e) {
            throw new IOException("Can't read " + BackendService.DATA_FILE, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length < 2 ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        String page = exchange.getRequestURI().getPath().substring("/web/".length());
        String number = query.getOrDefault("msisdn", "").replaceAll("\\D", "");
        Map<String, String> user = number.isEmpty() ? null : data.user(number);
        switch (page) {
        case "yardim" -> send(exchange, 200, "Yardım", "<h3>Uygulamayı nasıl kullanırım?</h3><p>Ana menüden Kanallar"
                + " ile canlı yayınları, Video İzle ile Seç İzle arşivini açın.</p><h3>Hangi sürümü kullanmalıyım?</h3>"
                + "<p>Güncel sürüm " + data.config.get("clientVersion") + ". Eski sürümler açılışta güncellenir.</p>"
                + "<h3>Üye değilim, ne yapmalıyım?</h3><p>Karşılama ekranındaki Üye Ol düğmesiyle üye olun.</p>");
        case "hesabim" -> send(exchange, number.isEmpty() || user != null ? 200 : 404, "Üyelik Bilgilerim", number.isEmpty() ? form("", "")
                : user == null ? "<p>" + number + " numarasına ait üyelik bulunamadı.</p>"
                : "<p>Numara: " + number + "<br>Hesap no: " + user.get("accountId") + "<br>Konum: "
                        + user.get("locationName") + "<br>Kampanya: " + user.get("campaign") + "</p>");
        case "abonelik" -> {
            if (number.length() < 10) {
                send(exchange, 200, "Üyelik", form(number.isEmpty() ? "" : "Geçerli bir numara girin.", ""));
            } else if (user != null || !registered.add(number)) {
                send(exchange, 200, "Üyelik", "<p>" + number + " numarası zaten üye.</p>");
            } else {
                send(exchange, 200, "Üyelik", "<p>" + number + " numarasıyla üyeliğiniz alındı.</p>"
                        + "<script>if (window.javaBridge) { window.javaBridge.onSuccess(); }</script>");
            }
        }
        case "sifre-hatirlat", "sifre-degistir" -> {
            boolean change = page.equals("sifre-degistir");
            String status = query.get("status");
            if (status != null) {
                send(exchange, 200, "Şifre", "<p>" + (status.equals("success") ? (change ? "Şifreniz değiştirildi."
                        : "Yeni şifreniz " + number + " numarasına SMS ile gönderildi.") : "İşlem yapılamadı: "
                        + (user == null ? "numara üye değil." : "şifre en az 6 karakter olmalı ve tekrarıyla aynı"
                                + " olmalı.")) + "</p>");
            } else if (number.isEmpty()) {
                send(exchange, 200, "Şifre", form("", change ? "Yeni şifre: <input type=\"password\" name=\"sifre\">"
                        + " Tekrar: <input type=\"password\" name=\"tekrar\">" : ""));
            } else {
                String password = query.getOrDefault("sifre", "");
                boolean ok = user != null && (!change || password.length() >= 6 && password.equals(query.get("tekrar")));
                exchange.getResponseHeaders().set("Location", "/web/" + page + "?msisdn=" + number + "&status="
                        + (ok ? "success" : "error"));
                exchange.sendResponseHeaders(303, -1);
                exchange.close();
            }
        }
        case "kampanya" -> send(exchange, 200, "Kampanyalar", "<ul>" + data.users.values().stream()
                .map(u -> u.get("campaign")).filter(c -> !c.isEmpty()).distinct().map(c -> "<li>" + c + "</li>")
                .collect(Collectors.joining()) + "</ul>");
        default -> send(exchange, 404, "Sayfa bulunamadı", "<p>/web/" + page.replaceAll("[^\\w-]", "")
                + " sayfası yok.</p>");
        }
    }

    /** A form that asks for the subscriber number (and the given fields) and sends it to the same page. */
    private static String form(String error, String fields) {
        return "<p>" + error + "</p><form method=\"get\">Numara: <input type=\"tel\" name=\"msisdn\"> " + fields
                + " <input type=\"submit\" value=\"Gönder\"></form>";
    }

    private static void send(HttpExchange exchange, int status, String title, String body) throws IOException {
        byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h2>" + title + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }
}
