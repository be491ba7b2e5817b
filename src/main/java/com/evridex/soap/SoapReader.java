/*
 * Reads typed values from a SOAP reply by walking an XmlPullReader in document order. Each read
 * takes the element the parser is on, if the name matches, and leaves the parser on the next start
 * tag, so a SoapSerializable's readFrom must read its fields in the order they appear.
 * enterEnvelope comes first to reach the Body's content. Absent or nil elements give null, -1,
 * false or NaN.
 */
package com.evridex.soap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class SoapReader {
  private XmlPullReader parser;
  private DateConverter converter;

  public SoapReader(InputStream input, DateConverter converter) {
    this.parser = new XmlPullReader();
    this.converter = converter;
    try {
      this.parser.setInput(input);
    } catch (XmlPullParserException e) {
      // A setup error is rethrown unchecked, so the constructor declares no checked exception.
      throw new IllegalStateException(e);
    }
  }

  private ArrayList<Long> readLongList(String elementName) throws IOException, XmlPullParserException {
    ArrayList<Long> list = new ArrayList<>();
    // Each readLong consumes one matching element. The loop stops at a different name, or at the
    // end, where the name is null.
    while (elementName.equals(this.parser.getElementName())) {
      list.add(this.readLong(elementName));
    }
    return list;
  }

  private ArrayList<String> readStringList(String elementName) throws IOException, XmlPullParserException {
    ArrayList<String> list = new ArrayList<>();
    while (elementName.equals(this.parser.getElementName())) {
      list.add(readString(elementName));
    }
    return list;
  }

  /**
   * A nil element yields null and is stepped over. Otherwise the reader moves to the first child
   * and dataObject fills itself from there.
   */
  public final SoapSerializable readObject(SoapSerializable dataObject) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
    // The nil check needs the parser on the object's own start tag. Stepping forward lands on its
    // first child, or past it when the element is nil.
    if (this.parser.isNil()) {
      this.parser.nextStartTag();
      dataObject = null;
    } else {
      this.parser.nextStartTag();
      dataObject.readFrom(this);
    }
    return dataObject;
  }

  public final Date readDate(String elementName) throws IOException, XmlPullParserException {
    String text = this.parser.readText(elementName);
    return text == null ? null : this.converter.parseDate(text);
  }

  public final List readArray(String tagName, String elementName, Class<?> classType) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
    ArrayList list = null;
    // A missing wrapper returns null, not an empty list. An empty wrapper such as <a:Ids/>
    // followed by <a:Next> returns an empty list, because the next start tag is Next, which does
    // not match the item name.
    if (this.parser.matchElement(tagName)) {
      if (SoapSerializable.class.isAssignableFrom(classType)) {
        list = new ArrayList<>();
        // matchElement steps into each item, so readFrom starts at the item's first field.
        while (this.parser.matchElement(elementName)) {
          SoapSerializable dataObject = (SoapSerializable) classType.newInstance();
          dataObject.readFrom(this);
          list.add(dataObject);
        }
      } else if (classType.equals(String.class)) {
        list = this.readStringList(elementName);
      } else if (classType.equals(Long.class)) {
        list = this.readLongList(elementName);
      } else {
        throw new RuntimeException("Not implemented: can not parse array elements of type: " + classType.toString());
      }
    }
    return list;
  }

  public final void enterEnvelope() throws IOException, XmlPullParserException {
    this.parser.enterEnvelope();
  }

  public final boolean readBoolean(String elementName) throws IOException, XmlPullParserException {
    // Absent or nil gives false, since Boolean.parseBoolean(null) is false.
    return Boolean.parseBoolean(this.parser.readText(elementName));
  }

  /**
   * Absent or nil gives -1. An empty element gives an empty string, and Integer.parseInt throws on
   * it.
   */
  public final int readInt(String elementName) throws IOException, XmlPullParserException {
    String text = this.parser.readText(elementName);
    return text == null ? -1 : Integer.parseInt(text);
  }

  public final long readLong(String elementName) throws IOException, XmlPullParserException {
    String text = this.parser.readText(elementName);
    return text == null ? -1L : Long.parseLong(text);
  }

  public final double readDouble(String elementName) throws IOException, XmlPullParserException {
    String text = this.parser.readText(elementName);
    return text == null ? Double.NaN : Double.parseDouble(text);
  }

  public final float readFloat(String elementName) throws IOException, XmlPullParserException {
    String text = this.parser.readText(elementName);
    return text == null ? Float.NaN : Float.parseFloat(text);
  }

  public final String readString(String elementName) throws IOException, XmlPullParserException {
    return this.parser.readText(elementName);
  }

  public final void skipElement(String elementName) throws IOException, XmlPullParserException {
    // Only steps from a matching element to the next start tag, which is its first child if it has
    // one.
    this.parser.matchElement(elementName);
  }

  public final String readText(String elementName) throws IOException, XmlPullParserException {
    return this.parser.readText(elementName);
  }
}
