package com.evridex.webtv.commons.network;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

/*
 * A strategy for the lifespan of keep-alive connections.
 */
final class KeepAliveStrategy implements ConnectionKeepAliveStrategy {

    /**
     * A constant value irrespective of the response.
     */
    public final long getKeepAliveDuration(final HttpResponse response, final HttpContext context) {
        // Idle connections may be reused for 5000 ms (5 s), regardless of any Keep-Alive header in
        // the response.
        return 5000;
    }

    /**
     * Creates a new strategy object.
     */
    KeepAliveStrategy(final HttpClientFactory container) {
        this.owner = container;
    }

    private final HttpClientFactory owner;
}
