/*
 * Classifies URLs by file extension, fills in server placeholders in ad URLs and downloads images.
 * Both downloads build a short-lived DefaultHttpClient over one shared thread-safe connection
 * manager, which the static block sets up once. Each download reads the whole body into memory,
 * and on any failure it prints the error and returns null.
 */
package com.evridex.webtv.tap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP client for TAP. File type handlers and bitmap downloading methods are here.
 */
final class TapHttpClient {

    /**
     * Matches durations of the form "-P1DT2H3M4.5S". Groups 2, 5, 7 and 9 capture days, hours,
     * minutes and seconds, and each part may be left out.
     */
    private static String durationRegex = "\\-?P((\\d*)D)?(T((\\d*)H)?((\\d*)M)?((\\d*(\\.\\d*))?S)?)?";
    private static Pattern durationPattern = Pattern.compile(durationRegex);
    public static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT+00:00");

    private static HttpParams httpParams = new BasicHttpParams();
    private static ClientConnectionManager connManager;

    static {
        // Registers https on port 443 and http on port 80. The same hostname verifier also becomes
        // the process-wide default for every HttpsURLConnection, not only for this class.
        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        sf.setHostnameVerifier(hostnameVerifier);
        schemeRegistry.register(new Scheme("https", sf, 443));
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Every client created below shares this one manager, so its connection pool is used
        // across threads.
        connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    }

    /**
     * Returns true if the URL is the URL of a .gif image.
     *
     * @param url URL
     * @return true if .gif image, false otherwise
     */
    public static boolean isGifFile(String url) {
        String ext = fileExtension(url);
        return "gif".equalsIgnoreCase(ext);
    }

    /**
     * Returns true if the URL is a URL of a .jpeg/.jpg/.png image.
     *
     * @param url URL
     * @return true if image file, false otherwise
     */
    public static boolean isImageFile(String url) {
        String ext = fileExtension(url);
        return "jpg".equalsIgnoreCase(ext) || "png".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext);
    }

    public static boolean isM3u8File(String url) {
        String ext = fileExtension(url);
        return "m3u8".equalsIgnoreCase(ext);
    }

    public static boolean isMp4File(String url) {
        String ext = fileExtension(url);
        return "mp4".equalsIgnoreCase(ext);
    }

    /**
     * Puts the ad info's media URL in place of every "{server}" placeholder. replaceServerUrl does
     * exactly the same.
     */
    public static String replaceServerHost(String url, AdInfo adInfo) {
        return url.replace("{server}", adInfo.getMediaUrl());
    }

    public static String replaceServerUrl(String url, AdInfo adInfo) {
        return url.replace("{server}", adInfo.getMediaUrl());
    }

    private static String fileExtension(String url) {
        // A query or fragment after the file name is no part of its extension.
        url = url.split("[?#]")[0];
        int pos = url.lastIndexOf(".");
        return url.substring(pos + 1, url.length());
    }

    /**
     * Downloads and decodes a GIF from the given URL.
     *
     * @param url URL to fetch
     * @return the decoded GIF, or null if nothing was received
     */
    public static GifDecoder downloadGif(String url) {
        GifDecoder gif = null;
        HttpEntity entity = null;
        InputStream stream = null;
        try {
            // Each call builds a new client but reuses the shared connection manager and
            // parameters, so pooled connections carry over between calls.
            DefaultHttpClient httpClient = new DefaultHttpClient(connManager, httpParams);
            HttpGet get = new HttpGet(url);
            HttpResponse response = httpClient.execute(get);
            // Buffering reads the full response body into memory before decoding begins.
            entity = new BufferedHttpEntity(response.getEntity());
            stream = entity.getContent();
            if (stream != null) {
                gif = new GifDecoder();
                gif.read(stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (entity != null) {
                    // consumeContent releases the entity so that its connection can go back to the
                    // shared pool. It runs whether decoding succeeded or threw.
                    entity.consumeContent();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return gif;
    }

    /**
     * Fetches a bitmap image from the given URL.
     *
     * @param url URL to fetch
     * @return Bitmap
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpEntity entity = null;
        InputStream stream = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient(connManager, httpParams);
            HttpGet get = new HttpGet(url);
            HttpResponse response = httpClient.execute(get);
            entity = new BufferedHttpEntity(response.getEntity());
            stream = entity.getContent();
            if (stream != null) {
                // decodeStream returns null when the bytes cannot be decoded as an image, and that
                // null is returned unchanged.
                bitmap = BitmapFactory.decodeStream(stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (entity != null) {
                    entity.consumeContent();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static String resolveTapUrl(String url, AdInfo adInfo) {
        String result = url.replace("{server}", adInfo.getMediaUrl());
        // With id 42, "{server}/TAP/x" becomes "<mediaUrl>/ID=42/TAP/x". Every "/TAP" occurrence
        // gets the token, because replace is not limited to the first match.
        if (result.indexOf("/TAP") != -1) {
            String token = "ID=" + adInfo.getId();
            result = result.replace("/TAP", "/" + token + "/TAP");
        }
        // Below API level 11, http:// URLs are rewritten to the httplive:// scheme
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.HONEYCOMB && result.indexOf("http://") != -1) {
            result = result.replace("http://", "httplive://");
        }
        return result;
    }

}
