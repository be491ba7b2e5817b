/*
 * Reindents XML text one character at a time: tags start on their own indented lines, short text
 * stays inline, and long text is folded through XmlFormatter.wrap. It needs no parser; it decides
 * only from the characters next to each angle bracket.
 */
package com.evridex.webtv.commons.util;

final class XmlPrettyPrinter {
	private int lineWidth;
	private int indentStep;

	/**
	 * Set when text was written inline after a tag, so that the next tag follows it on the same
	 * line without indentation; it is kept between calls.
	 */
	private boolean inlineText;

	public XmlPrettyPrinter() {
		super();
		indentStep = 2;
		lineWidth = 80;
	}

	/**
	 * Synchronized because XmlFormatter shares one instance and the inlineText field would
	 * otherwise be mixed between calls. Example: "<a><b>hi</b></a>" becomes "<a>\n
	 * <b>hi</b>\n</a>\n".
	 */
	public final synchronized String prettyPrint(String xml) {
		StringBuilder out = new StringBuilder();

		int indent = 0;
		for (int i = 0; i < xml.length(); i++) {
			char c = xml.charAt(i);
			if (c == '<') {
				char peek = xml.charAt(i + 1);
				if (peek == '/') {
					// A closing tag is moved out one step before its indentation is written, so it
					// lines up with its opening tag.
					indent -= indentStep; // decrease indent
				}

				if (!inlineText)
					out.append(XmlFormatter.spaces(indent));

				// Processing instructions, comments and closing tags do not open a level, so only
				// ordinary opening tags indent what follows.
				if (peek != '?' && peek != '!' && peek != '/') {
					indent += indentStep; // increase indent
				}
				
				inlineText = false;
			}

			out.append(c);

			if (c == '>') {
				char peek = xml.charAt(i-1);
				
				// If the tag is self closed, then decrease the indent
				if(peek == '/')
				{
					// Undoes the step added when this tag opened, since a self-closed tag has no
					// children.
					indent -= indentStep;
					out.append("\n");
				}
				else
				{
					// See if there is text (not a '<') in the following string and echo
					// it.
					int textStart = xml.indexOf('<', i);
					// indexOf returns -1 when no tag follows, and text that starts right at i+1 is
					// empty; both cases fail this test and end the line.
					if (textStart > i+1) {
						String text = xml.substring(i+1, textStart);
						// Only text made entirely of newlines is echoed unchanged; text with
						// spaces counts as content and takes one of the other branches.
						if (text.replaceAll("\n", "").length() == 0) {
							out.append(text + "\n");
						} else if (text.length() <= (lineWidth*0.5)) // if text is shorter than 50% of line length, keep it inline
						{
							out.append(text);
							inlineText = true;
						} else { // else, wrap it
							out.append("\n" + XmlFormatter.wrap(text, lineWidth, indent) + "\n");
						}
	
						// Not pretty - but will do the job.
						i = textStart - 1;
					} else {
						out.append("\n");
					}
				}
			}
		}

		return out.toString();
	}
}
