package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

/**
 * Lets a test serve the replacement backend from its data file with one configuration value
 * changed, until restore().
 */
public final class BackendOverride {

    public static void setConfig(String key, String value) throws Exception {
        BackendData data = new BackendData(Paths.get(BackendService.DATA_FILE));
        data.config.put(key, value);
        serve(data);
    }

    public static void restore() throws Exception {
        serve(new BackendData(Paths.get(BackendService.DATA_FILE)));
    }

    private static void serve(BackendData data) throws Exception {
        HttpServer http = ReplacementServer.startOnce().getHttpServer();
        http.removeContext("/soap");
        http.createContext("/soap", new BackendService(data));
    }
}
