package com.evridex.webtv.commons.util;

/**
 * Value token for a signed secret and nonce to be used in request verification.
 * 
 */
public final class SignedToken
{
	/**
	 * Immutable pair of a nonce and the uppercase hex HMAC from RequestSigner.
	 */
	public final String nonce;
	public final String signature;

	public SignedToken(String nonce, String signature)
	{
		this.nonce = nonce;
		this.signature = signature;
	}
}
