/*
 * Parses dotted version strings into integer parts and orders them by number, not as text.
 */
package com.melveren.tivibucep.util;

public final class Version implements Comparable<Version> {
	private String versionString;
	private int[] parts;

	/**
	 * Null input falls to the outer catch and yields "null" with parts 0, 0, 0; a non-numeric part
	 * becomes 0, so "2.x.5" parses as 2, 0, 5.
	 */
	public Version(String versionString) {
		try {
			this.versionString = versionString.trim();
			// The dot is escaped because split takes a regex; "10.2" gives 10 and 2, so it sorts
			// above "9.9", which a text compare would not do.
			String[] versionParts = this.versionString.split("\\.");
			parts = new int[versionParts.length];
			for (int i = 0; i < versionParts.length; i++) {
				int part = 0;
				try {
					part = Integer.parseInt(versionParts[i]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				parts[i] = part;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.versionString = "null";
			this.parts = new int[] { 0, 0, 0 };
		}
	}

	/**
	 * A missing part counts as 0, so "1.2" and "1.2.0" compare equal and "1.2" is older than
	 * "1.2.1".
	 */
	public final int compareWith(Version another) {
		int result = 0;
		int len = Math.max(parts.length, another.parts.length);
		// The first differing part decides; for example 1.10 against 1.9 stops at index 1, finds
		// 10 > 9 and returns 1.
		for (int i = 0; i < len; i++) {
			int part = i < parts.length ? parts[i] : 0;
			int anotherPart = i < another.parts.length ? another.parts[i] : 0;
			if (part > anotherPart) {
				result = 1;
				break;
			}

			if (part < anotherPart) {
				result = -1;
				break;
			}
		}
		return result;
	}

	@Override
	public final String toString() {
		return "[Version(" + versionString + ")]";
	}

	public final int compareTo(Version another) {
		return compareWith(another);
	}
}
