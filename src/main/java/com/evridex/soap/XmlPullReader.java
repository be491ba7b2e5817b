/*
 * Cursor over a namespace-aware XmlPullParser, driven by SoapReader. Reads consume the current
 * element and then advance to the next start tag, skipping end tags and text, so the parser
 * normally rests on a start tag or at the end of the document. Names are compared by local name.
 * setInput must come before any other call.
 */
package com.evridex.soap;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class XmlPullReader {
  private XmlPullParser parser;
  /**
   * Shared across calls; holds the start and length that getTextCharacters reports.
   */
  private int[] textRange = new int[2];
  private InputStream stream;

  public XmlPullReader() {
    try {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance(System.getProperty("org.xmlpull.v1.XmlPullParserFactory"), null);
      factory.setNamespaceAware(true);
      parser = factory.newPullParser();
    } catch (XmlPullParserException e) {
      // If creation fails, the error is printed and parser stays null.
      e.printStackTrace();
    }
  }

  public final void nextStartTag() throws IOException, XmlPullParserException {
    int type;
    do {
      type = parser.next();
    } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
  }

  /**
   * only utf-8 expected for input encoding
   */
  public final void setInput(InputStream input) throws XmlPullParserException {
    stream = input;
    parser.setInput(input, "utf-8");
    // No event has been read yet, so a fresh parser must report START_DOCUMENT.
    if (parser.getEventType() != XmlPullParser.START_DOCUMENT) {
      throw new IllegalStateException("Expecting a start event");
    }
  }

  /**
   * Returns true if the current element has the specified name and
   * in that case moves to the first child. It no match is found, the position of the parser is not changed.
   */
  public final boolean matchElement(String name) throws IOException, XmlPullParserException {
    // getName is null when the parser is not on a tag, so any such position fails the match.
    if (!name.equals(this.parser.getName())) {
      return false;
    }
    int next;
    do {
      next = parser.next();
    } while (next != XmlPullParser.START_TAG && next != XmlPullParser.END_DOCUMENT);
    return true;
  }

  /**
   * @param tagName the tag name to match
   * @return the text in the element, null if no relevant text was found (or no matching element)
   */
  public final String readText(String tagName) throws IOException, XmlPullParserException {
    String text;
    XmlPullParser parser = this.parser;
    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(tagName)) {
      // A nil element yields null, and the parser moves on to the next start tag.
      if (parser.getAttributeCount() > 0 && "true".equals(parser.getAttributeValue(null, "nil"))) {
        text = null;
        do {
          int type = parser.next();
          if (type == XmlPullParser.START_TAG || type == XmlPullParser.END_DOCUMENT) {
            return text;
          }
        } while (true);
      }
      StringBuilder builder = new StringBuilder();
      int[] textRange = this.textRange;
      int event;
      // Appends each text event up to the first end tag, so <a:N>Ann &amp; Bo</a:N> gives "Ann &
      // Bo".
      do {
        event = parser.next();
        if (event == XmlPullParser.TEXT) {
          builder.append(parser.getTextCharacters(textRange), textRange[0], textRange[1]);
        }
        if (event == XmlPullParser.END_TAG) {
          break;
        }
      } while (true);
      // Then moves past the end tag to the next start tag, which is the following field.
      do {
        event = parser.next();
        if (event == XmlPullParser.START_TAG || event == XmlPullParser.END_DOCUMENT) {
          break;
        }
      } while (true);
      text = builder.toString();
      return text;
    } else {
      text = null;
    }
    return text;
  }

  public final void enterEnvelope() throws IOException, XmlPullParserException {
    XmlPullParser parser = this.parser;
    int event = parser.next();
    // event keeps only the first event, while the names are checked at the current position, so
    // Envelope, Header and Body are entered in turn. Without a Header, Envelope then Body still
    // ends on the Body's first child.
    if (event == XmlPullParser.START_TAG && "Envelope".equals(parser.getName())) {
      this.nextStartTag();
    }
    if (event == XmlPullParser.START_TAG && "Header".equals(parser.getName())) {
      this.nextStartTag();
    }
    if (event == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
      this.nextStartTag();
    }
  }

  public final boolean isNil() {
    return "true".equals(this.parser.getAttributeValue(null, "nil"));
  }

  public final String getElementName() {
    return this.parser.getName();
  }
}
