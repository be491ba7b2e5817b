package com.evridex.webtv.commons.network;

import com.evridex.soap.SoapTransport;
import com.evridex.soap.TransportFactory;
import com.evridex.webtv.commons.util.TrustAllSslSocketFactory;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/*
 * A wrapper that provides {@link DefaultHttpClient} objects sharing one static connection manager.
 */
public final class HttpClientFactory implements TransportFactory {

    /**
     * Creates a new instance of the {@link SoapConnection} class.
     */
    @Override
    public final SoapTransport createTransport() {
        // Each transport holds this factory and creates its own client per request through
        // createClient.
        return new SoapConnection(this);
    }

    /**
     * Creates a new HttpClient instance that uses the shared connection manager and the keep-alive
     * strategy of this factory.
     *
     * @return an initialized HttpClient object
     */
    public final DefaultHttpClient createClient() {
        // Parameters are rebuilt for each client, but the connection manager is shared by all
        // clients of all factory instances.
        final HttpParams parameters = createDefaultParams();
        final DefaultHttpClient client = new DefaultHttpClient(HttpClientFactory.clientConnectionManager, parameters);
        client.setKeepAliveStrategy(this.keepAliveStrategy);
        return client;
    }

    /**
     * Creates a new instance of the {@link HttpClientFactory} class.
     *
     * @param context - an {@link HttpContext} that executes the requests originating out of clients
     *                  created by this factory.
     * @param endpointUrl - the URL of the endpoint to connect to
     */
    public HttpClientFactory(final HttpContext context, final String endpointUrl) {
        // trustAll is set to false here, so this constructor always builds the registry with the
        // browser-compatible hostname verifier.
        this.trustAll = false;
        this.context = context;
        this.endpointUrl = endpointUrl;
        // Only the first factory builds the shared manager. Later instances reuse it with the
        // parameters and schemes chosen then.
        if(HttpClientFactory.clientConnectionManager == null) {
            final HttpParams baseParameters = createDefaultParams();
            HttpClientFactory.clientConnectionManager = createConnectionManager(baseParameters, this.trustAll);
        }
    }

    /**
     * Registers https on port 443 and http on port 80 in both branches.
     */
    private static ClientConnectionManager createConnectionManager(final HttpParams parameters, final boolean trustAll) {

        // use the trusting socket factory for https.
        ClientConnectionManager manager = null;
        if(trustAll) {
            try {
                final TrustAllSslSocketFactory socketFactory = new TrustAllSslSocketFactory();
                final SchemeRegistry schemes = new SchemeRegistry();
                schemes.register(new Scheme("https", socketFactory, 443));
                schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                manager = new ThreadSafeClientConnManager(parameters, schemes);
            }
            catch(final Exception ex) {
                // Any failure is rethrown unchecked, so construction fails instead of leaving the
                // shared manager null.
                throw new RuntimeException(ex);
            }
        }

        // use the default socket factory with the browser-compatible hostname verifier.
        else {
            // In this branch the verifier is also installed as the process-wide default for
            // HttpsURLConnection, which affects connections made outside this factory.
            final X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            final SchemeRegistry schemes = new SchemeRegistry();
            final SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(verifier);
            schemes.register(new Scheme("https", socketFactory, 443));
            schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            manager = new ThreadSafeClientConnManager(parameters, schemes);

            // also apply the same verifier to HttpsURLConnection.
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
        }
        return manager;
    }

    private static HttpParams createDefaultParams() {
        final HttpParams parameters = new BasicHttpParams();
        // Both limits are 30000 ms (30 s): one for establishing a connection and one for waiting
        // on data from the socket.
        final int connectionTimeoutMillis = 30000;
        final int socketTimeoutMillis = 30000;
        HttpProtocolParams.setVersion(parameters, HttpVersion.HTTP_1_1);
        // Expect-continue is off, so a POST body is sent with its headers without waiting for a
        // 100 response.
        HttpProtocolParams.setUseExpectContinue(parameters, false);
        HttpConnectionParams.setConnectionTimeout(parameters, connectionTimeoutMillis);
        HttpConnectionParams.setSoTimeout(parameters, socketTimeoutMillis);
        return parameters;
    }

    final HttpContext context;
    /**
     * Not final, and SoapConnection reads it on each request, so a change applies from the next
     * request.
     */
    String endpointUrl;

    private ConnectionKeepAliveStrategy keepAliveStrategy = new KeepAliveStrategy(this);
    private static ClientConnectionManager clientConnectionManager;
    private final boolean trustAll;
}
