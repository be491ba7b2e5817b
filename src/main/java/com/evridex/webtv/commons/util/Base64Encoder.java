/*
 * Encodes bytes as Base64 text: it sizes the output array from the state's padding and line-break
 * settings, then lets the state fill the array.
 */
package com.evridex.webtv.commons.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoding.
 */
public class Base64Encoder {

	/**
	 * Private Constructor
	 */
	private Base64Encoder() {
		// To force uninstansiability
	}

	/**
	 * Base64-encode the given byte array.
	 *
	 * @param b
	 *            The byte array to encode
	 * @return A String containing the Base64-encoded text
	 */
	public static String encode(byte[] b) {
		int len = b.length;
		Base64EncoderState state = new Base64EncoderState();
		// Estimate the result length of the encoded data
		int outputLength = (len / 3) * 4;
		// For 5 bytes, one full group gives 4 characters; with padding the two leftover bytes add
		// 4 more for 8, and without padding they add 3 for 7.
		if (state.padding) {
			if ((len % 3) > 0) {
				outputLength += 4;
			}
		} else {
			switch (len % 3) {
			case 1:
				outputLength += 2;
				break;
			case 2:
				outputLength += 3;
				break;
			}
		}
		// Adds one line break per started run of 57 input bytes, which is 76 output characters;
		// 100 bytes give 99 / 57 + 1 = 2 breaks, doubled in length when crlf is set.
		if (state.breakLines && len > 0) {
			outputLength += (((len - 1) / (19 * 3)) + 1) * (state.crlf ? 2 : 1);
		}
		state.output = new byte[outputLength];

		// Perform the encoding
		state.process(b, len);

		// When assertions are enabled, checks that process wrote exactly as many bytes as the
		// estimate reserved.
		assert state.position == outputLength;

		try {
			return new String(state.output, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e); // There's really no
			// valid cause for this exception
		}
	}
}
