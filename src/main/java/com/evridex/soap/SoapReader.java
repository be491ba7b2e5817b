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

  /**
   * Setup errors are rethrown unchecked, so construction fails rather than leaving a reader
   * without input.
   */
  public SoapReader(InputStream input, DateConverter converter) {
    this.parser = new XmlPullReader();
    this.converter = converter;
    try {
      this.parser.setInput(input);
    } catch (XmlPullParserException localException) {
      throw new IllegalStateException(localException);
    }
  }

  /**
   * Reads consecutive siblings with this name. Each read moves to the next start tag, so the loop
   * ends at the first other name. A nil item becomes -1.
   */
  private ArrayList<Long> readLongList(String elementName) throws IOException, XmlPullParserException {
    ArrayList<Long> localArrayList = new ArrayList<>();
    while (elementName.equals(this.parser.getElementName())) {
      localArrayList.add(this.readLong(elementName));
    }
    return localArrayList;
  }

  private ArrayList<String> readStringList(String elementName) throws IOException, XmlPullParserException {
    ArrayList<String> localArrayList = new ArrayList<>();
    while (elementName.equals(this.parser.getElementName())) {
      localArrayList.add(readString(elementName));
    }
    return localArrayList;
  }

  /**
   * A nil element yields null and is stepped over. Otherwise the reader moves to the first child
   * and paramObject fills itself from there.
   */
  public final SoapSerializable readObject(SoapSerializable paramObject) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
    if (this.parser.isNil()) {
      this.parser.nextStartTag();
      paramObject = null;
    } else {
      this.parser.nextStartTag();
      paramObject.readFrom(this);
    }
    return paramObject;
  }

  public final Date readDate(String elementName) throws IOException, XmlPullParserException {
    String text = this.parser.readText(elementName);
    return text == null ? null : this.converter.parseDate(text);
  }

  /**
   * Returns null when the wrapper element is absent and an empty list when it holds no items. Item
   * types other than SoapSerializable, String and Long throw.
   */
  public final List readArray(String paramString1, String paramString2, Class<?> classType) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
    ArrayList localArrayList = null;
    if (this.parser.matchElement(paramString1)) {
      if (SoapSerializable.class.isAssignableFrom(classType)) {
        localArrayList = new ArrayList<>();
        while (this.parser.matchElement(paramString2)) {
          SoapSerializable localDataObject = (SoapSerializable) classType.newInstance();
          localDataObject.readFrom(this);
          localArrayList.add(localDataObject);
        }
      } else if (classType.equals(String.class)) {
        localArrayList = this.readStringList(paramString2);
      } else if (classType.equals(Long.class)) {
        localArrayList = this.readLongList(paramString2);
      } else {
        throw new RuntimeException("Not implemented: can not parse array elements of type: " + classType.toString());
      }
    }
    return localArrayList;
  }

  public final void enterEnvelope() throws IOException, XmlPullParserException {
    this.parser.enterEnvelope();
  }

  /**
   * A missing or nil element reads as false.
   */
  public final boolean readBoolean(String elementName) throws IOException, XmlPullParserException {
    return Boolean.parseBoolean(this.parser.readText(elementName));
  }

  /**
   * A missing or nil element reads as -1, the same as a real -1. readLong does the same, and
   * readDouble and readFloat give NaN.
   */
  public final int readInt(String elementName) throws IOException, XmlPullParserException {
    String str = this.parser.readText(elementName);
    return str == null ? -1 : Integer.parseInt(str);
  }

  public final long readLong(String elementName) throws IOException, XmlPullParserException {
    String str = this.parser.readText(elementName);
    return str == null ? -1L : Long.parseLong(str);
  }

  public final double readDouble(String elementName) throws IOException, XmlPullParserException {
    String str = this.parser.readText(elementName);
    return str == null ? Double.NaN : Double.parseDouble(str);
  }

  public final float readFloat(String elementName) throws IOException, XmlPullParserException {
    String str = this.parser.readText(elementName);
    return str == null ? Float.NaN : Float.parseFloat(str);
  }

  public final String readString(String elementName) throws IOException, XmlPullParserException {
    return this.parser.readText(elementName);
  }

  /**
   * Steps into a matching element, to its first child start tag. Any other element leaves the
   * position unchanged.
   */
  public final void skipElement(String elementName) throws IOException, XmlPullParserException {
    this.parser.matchElement(elementName);
  }

  public final String readText(String paramString) throws IOException, XmlPullParserException {
    return this.parser.readText(paramString);
  }
}
