/*
 * Swaps the handler of the shared replacement server's /soap path for one built from the data
 * file. The file is read afresh on every call, so overrides do not stack: each call undoes the one
 * before.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

/**
 * Lets a test serve the replacement backend from its data file with one configuration value, or
 * the adverts' page, changed, until restore().
 */
public final class BackendOverride {

    public static void setConfig(String key, String value) throws Exception {
        BackendData data = new BackendData(Paths.get(BackendService.DATA_FILE));
        data.config.put(key, value);
        serve(data);
    }

    /** Serves the data file with every advert's page at the given URL, until restore(). */
    public static void setAdUrl(String url) throws Exception {
        BackendData data = new BackendData(Paths.get(BackendService.DATA_FILE));
        data.ads.values().forEach(ad -> ad.put("url", url));
        serve(data);
    }

    public static void restore() throws Exception {
        serve(new BackendData(Paths.get(BackendService.DATA_FILE)));
    }

    private static void serve(BackendData data) throws Exception {
        HttpServer http = ReplacementServer.startOnce().getHttpServer();
        // HttpServer throws IllegalArgumentException when it creates a context for a path that
        // already has one, and when it removes one that does not exist, so /soap must be present
        // before this runs.
        http.removeContext("/soap");
        http.createContext("/soap", new BackendService(data));
    }
}
