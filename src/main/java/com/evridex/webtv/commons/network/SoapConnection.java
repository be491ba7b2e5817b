package com.evridex.webtv.commons.network;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import com.evridex.soap.SoapTransport;
import com.evridex.webtv.commons.util.Logs;

/*
 * A connection that posts SOAP requests to the endpoint URL of its {@link HttpClientFactory}.
 */
final class SoapConnection implements SoapTransport {

    /**
     * Wraps the provided request in a SOAP request entity, posts it with a new
     * {@link DefaultHttpClient} in the factory's HTTP context, and returns the response content as
     * an {@link InputStream} instance.
     */
    @Override
    public final InputStream openStream(final String action, final String request) throws IOException {
        // A new client for each call, with connections taken from the shared pool.
        final DefaultHttpClient client = this.owner.createClient();
        final String endpoint = this.owner.endpointUrl;
        final HttpPost post = new HttpPost(endpoint);
        post.addHeader("SOAPAction", action);
        // The entities are stored so that close can release them. Each call overwrites them, so
        // close releases only those from the latest call.
        this.requestEntity = new StringEntity(request, "utf-8");
        this.requestEntity.setContentType("text/xml; charset=utf-8");
        post.setEntity(this.requestEntity);

        // execute the request.
        Logs.logSoapRequest(this.owner.context, endpoint, action, request);
        // The status code is not checked here, so an error response body is returned like any
        // other.
        final HttpResponse response = client.execute(post, this.owner.context);

        // extract the response stream.
        this.responseEntity = response.getEntity();
        this.responseStream = this.responseEntity.getContent();
        // The caller reads, and close closes, the logging wrapper rather than the raw entity
        // stream.
        this.responseStream = Logs.logSoapResponse(action, this.responseStream);
        return this.responseStream;
    }

    /**
     * Closes the HTTP objects underlying the request or response, as necessary. This is safe to call
     * multiple times and may not have any effect if both internal HTTP objects are closed.
     */
    @Override
    public final void close() {
        // Each release is tried on its own, so a failure is printed and the remaining steps still
        // run.
        if(this.requestEntity != null) {
            try {
                this.requestEntity.consumeContent();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        // Consuming the response content returns the connection to the shared pool for reuse.
        if(this.responseEntity != null) {
            try {
                this.responseEntity.consumeContent();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        if(this.responseStream != null) {
            try {
                this.responseStream.close();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates a new connection object.
     *
     * @param container - the HTTP configuration to use when creating clients for this object
     */
    public SoapConnection(final HttpClientFactory container) {
        super();
        this.owner = container;
    }

    private final HttpClientFactory owner;
    private StringEntity requestEntity;
    private HttpEntity responseEntity;
    private InputStream responseStream;
}
