/*
 * Stand-in for the backend servers that the app talks to (they can't be had here): one small
 * plain-JDK HTTP server on a localhost port. Each area registers its own handlers below; every
 * reply is computed from the request and the data file in stubs/server.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class ReplacementServer {

    /** The port that the app's settings (res/values/settings.xml) point at. */
    public static final int PORT = 8089;

    private static ReplacementServer running;

    private final HttpServer http;

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        // Each area adds its handlers here.
        BackendService.register(http);
        RatingService.register(http);
        PushSdkService.register(http);
        WebPages.register(http);
        http.start();
    }

    /** Starts the server on PORT once for this JVM; later calls return the running one. */
    public static synchronized ReplacementServer startOnce() throws IOException {
        if (running == null) {
            running = new ReplacementServer(PORT);
        }
        return running;
    }

    public HttpServer getHttpServer() {
        return http;
    }

    public static void main(String[] args) throws IOException {
        startOnce();
        System.out.println("Replacement server on http://localhost:" + PORT + "/");
    }
}
