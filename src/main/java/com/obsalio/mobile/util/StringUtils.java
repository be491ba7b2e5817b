/*
 * Null-tolerant string checks; neither method throws on null text.
 */
package com.obsalio.mobile.util;

/**
 * String helpers of the SDK.
 */
public class StringUtils {

	/**
	 * @return true if the text is not null and holds a character other than whitespace
	 */
	public static boolean isNotBlank(String text) {
		return text != null && text.trim().length() > 0;
	}

	/**
	 * Returns the part of the text after the last occurrence of the separator, or "" when the
	 * separator does not occur (or is empty); null text gives null.
	 */
	public static String substringAfterLast(String text, String separator) {
		if (text == null) {
			return null;
		}
		int pos = separator == null || separator.length() == 0 ? -1 : text.lastIndexOf(separator);
		// Skips the whole separator: "a.b.c" with "." gives "c", and with "x" gives "".
		return pos < 0 ? "" : text.substring(pos + separator.length());
	}
}
