/*
 * Hostname verifier that openConnection sets on HTTPS rating connections; verify defers each check
 * to the default HttpsURLConnection verifier and does not consult the stored manager.
 */
package com.melveren.tivibucep.rating;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class ServerHostnameVerifier implements HostnameVerifier {
    final RatingManager manager;

    ServerHostnameVerifier(final RatingManager mgr) {
        manager = mgr;
    }

    @Override
    public final boolean verify(final String hostname, final SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
