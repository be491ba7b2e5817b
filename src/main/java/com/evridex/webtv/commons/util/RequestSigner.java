package com.evridex.webtv.commons.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.evridex.iiscache.model.ClientType;

/**
 * Builds and checks HMAC-SHA1 signatures over concatenated request values plus a nonce.
 */
public final class RequestSigner
{
	/**
	 * Signs a request with the given secret by combining the values and nonce.
	 * 
	 * @param secret Application secret to sign the request
	 * @param nonce Sign-once unique identifier
	 * @param values Values to be signed, called using toString()
	 * @return SignedToken for the nonce and signature
	 */
	public static SignedToken signRequest(String secret, String nonce, Object... values)
	{
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < values.length; i++)
		{
			Object value = values[i];

			// A ClientType contributes its id, not toString(), so both sides must sign that id. A
			// null value throws NullPointerException here, outside the try.
			if (value instanceof ClientType)
				builder.append(((ClientType) value).getClientTypeId());
			else
				builder.append(value.toString());

		}

		// Values go in argument order with no separators, and the nonce goes last. For example,
		// values "a","b" with nonce "n" sign "abn", the same as the single value "ab" with nonce
		// "n".
		builder.append(nonce);

		SignedToken token = null;
		try
		{
			String signature = hmacHex(secret, builder.toString());
			token = new SignedToken(nonce, signature);
		} catch (Exception e)
		{
			// On failure the token stays null, so callers get null instead of an exception.
			e.printStackTrace();
		}

		return token;
	}

	/**
	 * Signs a request with the given secret by combining the values and a generated nonce.
	 * 
	 * @param secret Application secret to sign the request
	 * @param values Values to be signed, called using toString()
	 * @return SignedToken for the nonce and signature
	 */
	public static SignedToken signRequestWithNonce(String secret, Object... values)
	{
		String nonce = UUID.randomUUID().toString();
		return signRequest(secret, nonce, values);
	}

	/**
	 * Signs the message with the given key using HMAC-SHA1 algorithm and returns the hex string.
	 * 
	 * @param message Message to be signed
	 * @param key Key used to sign the message
	 * @return The HMAC-SHA1 signature in hex string format
	 * @throws UnsupportedEncodingException if the key can not be encoded as UTF-8
	 * @throws InvalidKeyException if the application secret is invalid
	 * @throws NoSuchAlgorithmException if HmacSHA1 is an unknown algorithm
	 */
	private static String hmacHex(String key, String message) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException
	{
		Mac mac = Mac.getInstance("HmacSHA1");
		SecretKeySpec secret = new SecretKeySpec(key.getBytes("UTF-8"), mac.getAlgorithm());
		mac.init(secret);
		// The key is encoded as UTF-8, while the message uses the platform default charset.
		return toHex(mac.doFinal(message.getBytes()));
	}

	/**
	 * Converts a byte array to a hex string.
	 * 
	 * @param bytes The bytes to be converted to hex
	 * @return The hex string result of the bytes to hex conversion
	 */
	private static String toHex(byte[] bytes)
	{
		String hex = "";

		if (bytes != null)
		{
			StringBuffer buffer = new StringBuffer(bytes.length * 2);

			for (int i = 0; i < bytes.length; i++)
			{
				// Each byte becomes two uppercase hex digits, high nibble first, and the & 0xF
				// drops sign bits. For example, byte 0xAF gives "AF", and a 20-byte HMAC-SHA1
				// gives 40 characters.
				int nibble = (bytes[i] >> 4 & 0xF);
				buffer.append("0123456789ABCDEF".charAt(nibble));
				nibble = (bytes[i] & 0xF);
				buffer.append("0123456789ABCDEF".charAt(nibble));
			}

			hex = buffer.toString();
		}

		return hex;
	}

	/**
	 * Verifies the token is signed with the given secret by combining the stored nonce with the passed value.
	 * 
	 * @param secret The application secret to use to determine the signature
	 * @param token The token containing the nonce to be used in the signature
	 * @param signature The signature of the token to be compared
	 * @param value The value to be appended to the nonce for signing
	 * @return Whether the token nonce + value are signed with the secret to result in the given signature
	 */
	public static boolean verifyToken(String secret, SignedToken token, String signature, String value)
	{
		boolean verified = false;

		try
		{
			// Any exception, including a null token, yields false. The match is case-sensitive
			// against uppercase hex.
			verified = hmacMatches(secret, token.nonce + value, signature);
		} catch (Exception e)
		{
		}

		return verified;
	}

	/**
	 * Callers pass the nonce first and the value after it, whereas signRequest puts the nonce
	 * last.
	 */
	private static boolean hmacMatches(String secret, String message, String signature) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException
	{
		String hmac = hmacHex(secret, message);
		return hmac.equals(signature);
	}

	/**
	 * Verifies the token is signed with the given secret by combining the stored nonce with the passed value.
	 * 
	 * @param secret The application secret to use to determine the signature
	 * @param token The token containing the nonce to be used in the signature
	 * @param signature The signature of the token to be compared
	 * @param value The value to be appended to the nonce for signing
	 * @return Whether the token nonce + value are signed with the secret to result in the given signature
	 */
	public static boolean verifyTokenCopy(String secret, SignedToken token, String signature, String value)
	{
		boolean verified = false;
		try
		{
			verified = hmacMatches(secret, token.nonce + value, signature);
		} catch (Exception e)
		{
		}
		return verified;
	}
}
