/*
 * Hostname verifier whose checks accept every host: the void methods return without throwing, and
 * the session check returns true.
 */
package com.evridex.webtv.commons.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * An implementation of the {@link X509HostnameVerifier} that accepts all
 * hostnames.
 */
final class TrustAllHostnameVerifier implements X509HostnameVerifier {

	final TrustAllSslSocketFactory factory;

	TrustAllHostnameVerifier(TrustAllSslSocketFactory factory) {
		super();
		this.factory = factory;
	}

	/**
	 * X509HostnameVerifier reports a mismatch by throwing SSLException; these bodies never throw,
	 * so every host and certificate pass.
	 */
	@Override
	public final void verify(String host, X509Certificate cert) {
	}

	@Override
	public final void verify(String host, SSLSocket ssl) {
	}

	@Override
	public final void verify(String host, String[] cns, String[] subjectAlts) {
	}

	/**
	 * Treats all certificates as trustworthy, regardless of the hostname.
	 */
	@Override
	public final boolean verify(String host, SSLSession session) {
		return true;
	}
}
