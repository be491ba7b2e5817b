/*
 * Stand-in for the backend's image, stream and advert hosts (they can't be had here): serves the
 * placeholder PNG/GIF files in stubs/server/images for the channel logos, VOD posters and TAP
 * adverts the data file names, and small HLS playlists with a segment of empty MPEG-TS packets for
 * the channel and VOD stream URLs the SOAP replies point at.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

final class BackendFiles {

    private static final Path IMAGES = Paths.get("stubs/server/images");

    private final BackendData data;

    private BackendFiles(BackendData data) {
        this.data = data;
    }

    static void register(HttpServer http, BackendData data) {
        BackendFiles files = new BackendFiles(data);
        for (String path : new String[] {"/getImage.aspx", "/getdefaultimage.aspx", "/images/", "/3gppvod/",
                "/mobvod/android/", "/stream/", "/tap/"}) {
            http.createContext(path, files::handle);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.substring(1).split("/");
            String name = parts[parts.length - 1];
            if (path.endsWith(".aspx")) {
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                BackendData.Channel channel = data.channels.get(Long.valueOf(query.replaceAll("(?i).*channelid=(\\d+).*", "$1")));
                send(exchange, "image/png", Files.readAllBytes(IMAGES.resolve(channel.logo())));
            } else if (parts[0].equals("3gppvod") || parts[0].equals("mobvod")) {
                Map<String, String> vod = data.vodByProgram(parts[parts.length - 2]);
                send(exchange, "image/png", Files.readAllBytes(IMAGES.resolve(vod.get("PosterURL").equals(name) ? name : "-")));
            } else if (parts[0].equals("stream")) {
                stream(exchange, parts);
            } else if (parts.length == 2 && (parts[0].equals("images") || data.ads.values().stream()
                    .anyMatch(ad -> ad.get("file").equals(name)))) {
                send(exchange, name.endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(IMAGES.resolve(name)));
            } else {
                throw new IllegalArgumentException(path);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /** /stream/channel|vod/ID/NAME.m3u8 is a one-segment playlist; NAME.ts is that segment. */
    private void stream(HttpExchange exchange, String[] parts) throws IOException {
        String id = parts[2];
        boolean known = parts[1].equals("channel") ? data.channels.containsKey(Long.valueOf(id)) : data.vods.containsKey(id);
        String name = parts[3];
        if (!known || parts.length != 4) {
            throw new IllegalArgumentException(id);
        }
        if (name.endsWith(".m3u8")) {
            String segment = name.replace(".m3u8", ".ts");
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:1.0,\n" + segment + "\n" + (parts[1].equals("vod") ? "#EXT-X-ENDLIST\n" : "");
            send(exchange, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".ts")) {
            byte[] packets = new byte[188 * 8];
            for (int i = 0; i < packets.length; i += 188) {
                packets[i] = 0x47;
                packets[i + 1] = 0x1F;
                packets[i + 2] = (byte) 0xFF;
                packets[i + 3] = 0x10;
            }
            send(exchange, "video/mp2t", packets);
        } else {
            throw new IllegalArgumentException(name);
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }
}
