/*
 * Writes the Base64 text of a byte range into the output array it inherits, moving the shared
 * position forward. Output must have room for four characters per started group of three bytes,
 * plus any line breaks.
 */
package com.evridex.webtv.commons.util;

/**
 * State of one Base64 encoding run: the flags that shape the output and the encoding step that
 * fills {@link #output}.
 */
final class Base64EncoderState extends Base64Buffer {

	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes();

	/**
	 * Whether a last group of one or two bytes is filled up with '='.
	 */
	public final boolean padding = true;

	/**
	 * Whether a line break follows every 76 characters (19 groups) and the end.
	 */
	public final boolean breakLines = false;

	/**
	 * Whether a line break is CR LF rather than LF alone.
	 */
	public final boolean crlf = false;

	/**
	 * Encodes the first len bytes of input into {@link #output}, from {@link #position} on.
	 */
	public final void process(byte[] input, int len) {
		int groups = 0;
		for (int i = 0; i < len; i += 3) {
			// Always 3 except in a short last group. For len 5, the group at i = 3 has rest 2.
			int rest = Math.min(3, len - i);
			int bits = (input[i] & 0xFF) << 16;
			if (rest > 1)
				bits |= (input[i + 1] & 0xFF) << 8;
			if (rest > 2)
				bits |= input[i + 2] & 0xFF;
			// A group of rest bytes yields rest + 1 letters; the missing slots become '=' only
			// while padding is on. One byte 0x4D gives bits 0x4D0000, so the letters come from
			// indexes 19 and 16, followed by "==".
			for (int k = 0; k < 4; k++) {
				if (k <= rest)
					output[position++] = ALPHABET[(bits >> (18 - 6 * k)) & 0x3F];
				else if (padding)
					output[position++] = '=';
			}
			// Because of the &&, groups only counts while breakLines is set. The last group gets a
			// break even when it is not the 19th.
			if (breakLines && (++groups == 19 || i + 3 >= len)) {
				groups = 0;
				if (crlf)
					output[position++] = '\r';
				output[position++] = '\n';
			}
		}
	}
}
