/*
 * Sends authenticated GET and POST calls to the service with Apache HttpClient and turns each
 * reply into a string or an ObsalioException. Both request methods first check that an API key is
 * stored. They then put the SDK name and version, the installation id, the session id and the
 * caller's parameters into the query string and send the key as a header; POST also adds it as an
 * st parameter. Replies go through getResponseContent and then checkServerMessage, which maps the
 * HTTP status and the body's codes to errors. Timeouts live in static fields that
 * setConnectionTimeout and setReadTimeout change and getHttpParams reads for every new client.
 */
package com.obsalio.mobile;

import com.obsalio.mobile.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class Obsalio connection utils.
 */
public class ObsalioConnectionUtils {

    /**
     * Milliseconds to wait for a pooled connection; setConnectionTimeout changes it together with
     * CONNECTION_TIMEOUT.
     */
    private static long CONN_MGR_TIMEOUT = 15000; //15 sec

    private static int CONNECTION_TIMEOUT = 15000; // 15 sec

    /**
     * Socket read timeout in milliseconds; only setReadTimeout changes it.
     */
    private static int SOCKET_TIMEOUT = 50000; // 50 sec

    /**
     * A blank body never produces an error, whatever the status. For 400 or 500, the body's
     * message field becomes the exception text when present, and any other non-200 code gets a
     * generic message with the code. The body's code field is checked only after a 200, where
     * "5001" and "5003" both become EC_LIMIT_EXCEEDED.
     */
    private static void checkServerMessage(String jsonString, int statusCode) throws ObsalioException {
        if (StringUtils.isNotBlank(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);

                if (statusCode == HttpStatus.SC_BAD_REQUEST || statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                    String message = null;
                    if (json.has("message")) {
                        message = json.getString("message");
                        throw new ObsalioException(ObsalioException.ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION, message);
                    } else {
                        throw new ObsalioException(ObsalioException.ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION,
                                "Http exception occurred with HTTP Code : " + statusCode);
                    }
                } else if (statusCode != HttpStatus.SC_OK) {
                    throw new ObsalioException(ObsalioException.ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION,
                            "Http exception occurred with HTTP Code : " + statusCode);
                }

                if (json.has("code") && json.has("message")) {
                    String code = json.getString("code");
                    String codeText = json.getString("message");

                    if (code.equals("5001")) {
                        throw new ObsalioException(ObsalioException.ErrorCode.EC_LIMIT_EXCEEDED, codeText);
                    }
                    else if (code.equals("5003")) {
                        throw new ObsalioException(ObsalioException.ErrorCode.EC_LIMIT_EXCEEDED, codeText);
                    }
                }
            } catch (JSONException e) {
                // A body that is not JSON is logged. It still counts as an error when the status
                // is not 200, but a 200 with non-JSON text is returned to the caller as it is.
                Logging.error("ObsalioConnectionUtils", "Can not read message", e);
                if (statusCode != HttpStatus.SC_OK) {
                    throw new ObsalioException(ObsalioException.ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION,
                            "Http exception occurred with HTTP Code : " + statusCode);
                }
            }
        }
    }

    /**
     * Builds the parameters from the current static timeouts, so changes made through the setters
     * apply to clients created afterwards.
     */
    private static HttpParams getHttpParams() {
        HttpParams httpParams = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
        ConnManagerParams.setTimeout(httpParams, CONN_MGR_TIMEOUT);
        return httpParams;
    }

    /**
     * Reads the entity as UTF-8 line by line and joins the lines with no separator, so line breaks
     * in the reply are dropped; with no entity the result is "". Rethrowing the caught Exception
     * compiles because the try body can only throw IOException or unchecked exceptions.
     */
    static String getResponseContent(HttpResponse response) throws IOException {
        String resultString = "";

        HttpEntity entity = response.getEntity();

        if (entity != null) {
            InputStream instream;
            try {
                instream = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "utf8"));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    resultString = resultString + line;
                }

                instream.close();
            } catch (Exception e) {
                Logging.error("parse", "Error is: " + e);
                throw e;
            }
        }

        return resultString;
    }

    /**
     * Gets request response.
     *
     * @param endPoint
     *         the end point
     * @param getParams
     *         the get params
     * @return the request response
     */
    static String makeGetRequest(String endPoint, Map getParams) {

        // Throws ObsalioRuntimeException before any network work when no API key is stored.
        Obsalio.checkApiKey();

        // A null map is treated as no extra parameters.
        if (getParams == null) {
            getParams = new HashMap();
        }

        List<NameValuePair> nvpList = new LinkedList<NameValuePair>();
        nvpList.add(new BasicNameValuePair(URLConstants.SDK_PARAMS, "android"));
        nvpList.add(new BasicNameValuePair(URLConstants.SDKVERSION_PARAMS, "2.7.6.1"));
        nvpList.add(new BasicNameValuePair("iid", Obsalio.getInstallationID()));
        nvpList.add(new BasicNameValuePair("sid", Session.getSessionId()));

        // Caller parameters follow the four fixed ones, and their values must be Strings. Each
        // value is cast, and because this loop runs before the try, a ClassCastException reaches
        // the caller unwrapped.
        for (Iterator<String> iterator = getParams.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            nvpList.add(new BasicNameValuePair(key, (String) getParams.get(key)));
        }
        String qString = URLEncodedUtils.format(nvpList, "UTF-8");
        // Appends "?" unless the endpoint already ends with one. For example, an endpoint ending
        // in /devices becomes /devices? followed by the encoded pairs.
        if (!endPoint.endsWith("?")) {
            endPoint = endPoint + "?";
        }

        endPoint = endPoint + qString;

        try {
            HttpClient client = new DefaultHttpClient(getHttpParams());
            HttpGet httpget = new HttpGet(endPoint);
            // The key is read from the session again on each request, so a token set by
            // setLoggedUserSecurityToken is used from the next call on.
            httpget.setHeader("X-obsalio-api-key", Obsalio.getSecurityToken(Obsalio.getContext()));
            httpget.addHeader("X-obsalio-sdk", "android");
            httpget.addHeader("X-obsalio-sdk-version", "2.7.6.1");

            HttpResponse response = client.execute(httpget);

            String jsonResponse = "";
            int statusCode;
            // With a null response nothing is checked, and "" is returned.
            if (response != null) {
                statusCode = response.getStatusLine().getStatusCode();
                jsonResponse = getResponseContent(response);
                checkServerMessage(jsonResponse, statusCode);
            }

            return jsonResponse;
        } catch (ClientProtocolException e) {
            throw sneakyThrow(new ObsalioException(ObsalioException.ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION, "Client Protol Exception when connecting to Obsalio."));
        } catch (IOException e) {
            throw sneakyThrow(new ObsalioException(ObsalioException.ErrorCode.EC_IO_EXCEPTION, "IO Exception occurred when posting request."));
        } catch (ObsalioException e) {
            // An ObsalioException from checkServerMessage is rethrown unchanged through
            // sneakyThrow, without a throws clause.
            throw sneakyThrow(e);
        } catch (Exception e) {
            // Anything else is wrapped in ObsalioRuntimeException, including runtime errors such
            // as running network code on the main thread.
            throw new ObsalioRuntimeException(
                    "Exception occurred while executing your request. Probably Obsalio api call code is written on a main thread. Network operations must work on background threads on Android SDK version 3.1 or higher.",
                    e);
        }
    }

    /**
     * Make post request response.
     *
     * @param endPoint
     *         the end point
     * @param postParams
     *         the post params
     * @return the response
     */
    static String makePostRequest(String endPoint, Map postParams) {
        Obsalio.checkApiKey();

        if (postParams == null) {
            postParams = new HashMap();
        }

        List<NameValuePair> nvpList = new LinkedList<NameValuePair>();
        nvpList.add(new BasicNameValuePair(URLConstants.SDK_PARAMS, "android"));
        nvpList.add(new BasicNameValuePair(URLConstants.SDKVERSION_PARAMS, "2.7.6.1"));
        // POST also sends the API key as the st query parameter, besides the header.
        nvpList.add(new BasicNameValuePair("st", Obsalio.getSecurityToken(Obsalio.getContext())));
        nvpList.add(new BasicNameValuePair("iid", Obsalio.getInstallationID()));
        nvpList.add(new BasicNameValuePair("sid", Session.getSessionId()));

        for (Iterator<String> iterator = postParams.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            nvpList.add(new BasicNameValuePair(key, (String) postParams.get(key)));
        }
        String qString = URLEncodedUtils.format(nvpList, "UTF-8");
        if (!endPoint.endsWith("?")) {
            endPoint = endPoint + "?";
        }

        // The parameters travel in the URL query string; no request entity is set.
        endPoint = endPoint + qString;

        try {
            HttpClient client = new DefaultHttpClient(getHttpParams());
            HttpPost httppost = new HttpPost(endPoint);
            httppost.setHeader("X-obsalio-api-key", Obsalio.getSecurityToken(Obsalio.getContext()));
            httppost.addHeader("X-obsalio-sdk", "android");
            httppost.addHeader("X-obsalio-sdk-version", "2.7.6.1");
            httppost.addHeader("Content-Type", "application/json;charset=UTF-8");

            HttpResponse response = client.execute(httppost);

            int statusCode = response.getStatusLine().getStatusCode();
            String jsonResponse = getResponseContent(response);
            checkServerMessage(jsonResponse, statusCode);

            return jsonResponse;
        } catch (ClientProtocolException e) {
            throw sneakyThrow(new ObsalioException(ObsalioException.ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION, "Client Protol Exception when connecting to Obsalio."));
        } catch (IOException e) {
            throw sneakyThrow(new ObsalioException(ObsalioException.ErrorCode.EC_IO_EXCEPTION, "IO Exception occurred when posting request."));
        } catch (ObsalioException e) {
            throw sneakyThrow(e);
        } catch (Exception e) {
            throw new ObsalioRuntimeException(
                    "Exception occurred while executing your request. Probably Obsalio api call code is written on a main thread. Network operations must work on background threads on Android SDK version 3.1 or higher.",
                    e);
        }
    }

    /**
     * Custom connection timeout setup.
     * @param timeout long value in milliseconds
     */
    public static void setConnectionTimeout(long timeout) {
        // Values of 5000 ms or less are ignored. For example, 3000 leaves both timeouts unchanged,
        // while 20000 sets both. The long is narrowed with an int cast for the connection timeout.
        if (timeout > 5000) {
            CONN_MGR_TIMEOUT = timeout;
            CONNECTION_TIMEOUT = (int) timeout;
        }
    }

    /**
     * Custom socket timeout setup.
     * @param timeout in milliseconds
     */
    public static void setReadTimeout(int timeout) {
        // Only values above 10000 ms are taken; 10000 itself is ignored.
        if (timeout > 10000) {
            SOCKET_TIMEOUT = timeout;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so a checked exception can be
        // thrown without being declared. The RuntimeException return type lets callers write throw
        // sneakyThrow(...), so the compiler sees the path end even though the method never
        // returns.
        throw (T) thrown;
    }
}
