/*
 * Creates TLS sockets for Apache HttpClient from its own SSLContext and checks each socket's
 * hostname with the verifier set in the constructor.
 */
package com.evridex.webtv.commons.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An implementation of the {@link SSLSocketFactory} that validates
 * certificates and hostnames with the platform defaults.
 */
public final class TrustAllSslSocketFactory extends SSLSocketFactory {
	SSLContext sslContext;

	public TrustAllSslSocketFactory()
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {

		super((KeyStore) null);

		// A null third argument to init also selects the default SecureRandom.
		sslContext = SSLContext.getInstance("TLS");

		// initializes the SSLContext with the default key managers and the
		// default trust managers of the platform
		sslContext.init(null, null, null);

		// sets the default hostname verifier of the platform
		setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	}

	/**
	 * Layers TLS over an already connected socket, such as one through a proxy. The hostname check
	 * runs before the socket is returned, and a mismatch comes out of verify as an SSLException,
	 * which is an IOException.
	 */
	@Override
	public final Socket createSocket(Socket s, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(s, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
