/*
 * A one-step helper: a null token passes through as null, and any other token becomes UTF-8 bytes
 * for Base64Encoder.encode.
 */
package com.evridex.webtv.commons.util;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a session token as the Base64 text of its UTF-8 bytes.
 */
public final class TokenEncoder {

	/**
	 * @param token the token to encode
	 * @return the encoded token, null for a null token
	 */
	public final String encode(String token) {
		if (token == null)
			return null;
		try {
			return Base64Encoder.encode(token.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is treated as impossible
			// rather than as a checked failure.
			throw new AssertionError(e);
		}
	}
}
