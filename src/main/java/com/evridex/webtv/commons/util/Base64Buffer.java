/*
 * Holds the byte array that an encoder writes into and the number of bytes it has written so far.
 */
package com.evridex.webtv.commons.util;

abstract class Base64Buffer {

	/**
	 * Buffer used to store the encoded data.
	 */
	public byte[] output;

	/**
	 * Number of bytes written to the {@link #output} buffer.
	 */
	public int position;
}
