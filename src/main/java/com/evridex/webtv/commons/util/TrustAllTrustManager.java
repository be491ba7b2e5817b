/*
 * Trust manager that accepts every chain: both check methods return without throwing, which
 * X509TrustManager treats as trusted.
 */
package com.evridex.webtv.commons.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * An implementation of the {@link X509TrustManager} that trusts all
 * certificates.
 */
final class TrustAllTrustManager implements X509TrustManager {

	final TrustAllSslSocketFactory factory;

	TrustAllTrustManager(TrustAllSslSocketFactory factory) {
		super();
		this.factory = factory;
	}

	/**
	 * Trusts any (client) certificate.
	 */
	@Override
	public final void checkClientTrusted(final X509Certificate[] chain,
			final String authType) {
	}

	/**
	 * Trusts any (server) certificate.
	 */
	@Override
	public final void checkServerTrusted(final X509Certificate[] chain,
			final String authType) {
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// Returns null rather than an array, so code that reads the accepted issuers must handle
		// null.
		return null;
	}
}
