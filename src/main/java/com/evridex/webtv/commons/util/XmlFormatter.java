/*
 * Pretty-prints XML through one shared XmlPrettyPrinter and supplies the printer's helpers for
 * folding long text at spaces and tabs and for building indentation.
 */
package com.evridex.webtv.commons.util;

public final class XmlFormatter {

	private static XmlPrettyPrinter printer = new XmlPrettyPrinter();

	public static String format(String xml) {
		return printer.prettyPrint(xml);
	}
	
	/**
	 * Example: "aaa bbb ccc" with width 5 and left 2 backs up from index 4 to the space at 3 and
	 * emits "aaa ". It resumes at 4, backs up from 8 to 7 for "bbb ", and at 8 takes the rest
	 * "ccc". The result is "  aaa \n  bbb \n  ccc", with the spaces kept at each line end. A null
	 * input returns null.
	 */
	static String wrap(String data, int wordLength, int left) {

		if (data == null) {
			return null;
		} else {
			StringBuilder builder = new StringBuilder();
			boolean firstLine = true;
			for (int currentPos = 0; currentPos < data.length(); currentPos++) {
				// Start every line but the first on a new line
				if (firstLine) {
					firstLine = false;
				} else {
					builder.append("\n");
				}
				int endIdx;
				if (currentPos + wordLength > data.length()) {
					endIdx = data.length() - 1;
				}

				else {
					endIdx = currentPos + wordLength - 1;
					// Then move back to the last space or tab so that no word
					// is split.
					while (endIdx > currentPos
							&& (data.charAt(endIdx) != ' ')
							&& (data.charAt(endIdx) != '\t')) {
						endIdx--;
					}
					// With no space or tab in reach, the line is cut at its full width.
					if (endIdx == currentPos) {
						endIdx = currentPos + wordLength - 1;
					}
				}

				// add spaces to match the required format
				builder.append(spaces(left));

				// add the line
				builder.append(data.substring(currentPos, endIdx + 1));

				// We want the loop to start at the end of the current line (of
				// the folded output). We have to substract one to account for
				// the loop increment at the end.
				currentPos = endIdx;
			}

			return builder.toString();
		}

	}

	/**
	 * A zero or negative length gives an empty string, because the loop body never runs.
	 */
	static String spaces(int length) {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < length; i++)
			str.append(" ");
		return str.toString();
	}
}
