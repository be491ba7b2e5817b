package com.evridex.soap;

import java.util.Date;
import java.util.List;

/**
 * Body elements are written first and wrapEnvelope wraps them last, once every namespace prefix is
 * known.
 */
public final class SoapWriter {
  protected StringBuilder buffer;
  private NamespacePrefixes prefixes;
  private DateConverter converter;

  public SoapWriter(DateConverter converter) {
    this.buffer = new StringBuilder();
    this.prefixes = new NamespacePrefixes();
    this.converter = converter;
  }

  /**
   * Must follow all body writes, because prefixes are collected while writing and only declared
   * here. Generated prefixes are the letters a to j, so s stays free for the envelope.
   */
  public final void wrapEnvelope() {

    StringBuilder soapBody = buffer;
    buffer = new StringBuilder();
    soapBody.append("</s:Body>");
    soapBody.append("</s:Envelope>");
    buffer.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap" +
            ".org/soap/envelope/\"");
    for (Object namespace : prefixes.getNamespaces()) {
      String prefix = prefixes.getPrefix((String) namespace);
      buffer.append(" xmlns:").append(prefix).append("=\"").append(namespace).append("\"");
    }
    buffer.append(">");

    buffer.append("<s:Header/>");
    buffer.append("<s:Body>");
    buffer.append(soapBody);
  }

  /**
   * writes an opening tag for the object
   *
   * @param tagName   the tag name to use
   * @param namespace the namespace of the struct element
   */
  public final void openTag(String tagName, String namespace) {
    // Registers the namespace on first use so that wrapEnvelope declares it.
    String prefix = prefixes.getPrefix(namespace);
    buffer.append("<").append(prefix).append(":").append(tagName).append(">");
  }

  /**
   * Writes a double element with the given elementName and value.
   */
  public final void writeDouble(String elementName, String namespace, double value) {
    this.writeString(elementName, namespace, Double.toString(value));
  }

  /**
   * Writes a float element with the given elementName and value.
   */
  public final void writeFloat(String elementName, String namespace, float value) {
    this.writeString(elementName, namespace, Float.toString(value));
  }

  /**
   * Writes an int element with the given elementName and value.
   */
  public final void writeInt(String elementName, String namespace, int value) {
    this.writeString(elementName, namespace, Integer.toString(value));
  }

  /**
   * Writes a long element with the given elementName and value.
   */
  public final void writeLong(String elementName, String namespace, long value) {
    this.writeString(elementName, namespace, Long.toString(value));
  }

  /**
   * Writes an object element.
   */
  public final void writeObject(String elementName, String namespace, SoapSerializable dataObject) {
    this.openTag(elementName, namespace);
    dataObject.writeTo(this);
    this.closeTag(elementName, namespace);
  }

  public final void writeEnum(String elementName, String namespace, Enum<?> value) {
    this.writeString(elementName, namespace, value.toString());

  }

  /**
   * Writes a String element with the given elementName and value.
   */
  public final void writeString(String tagName, String namespace, String value) {

    String prefix = prefixes.getPrefix(namespace);
    buffer.append("<").append(prefix).append(":").append(tagName);
    if (value == null) {
      // A null value is a nil element, which SoapReader reads back as null.
      buffer.append(" ").append(prefixes.getPrefix("http://www.w3.org/2001/XMLSchema-instance")).append(":nil=\"true\"/>");
      return;
    }
    buffer.append(">");
    appendText(value);
    buffer.append("</").append(prefix).append(":").append(tagName).append(">");
  }

  /**
   * Escapes only &, < and >, which is enough inside element text.
   */
  private void appendText(String value) {
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt(i);
      switch (ch) {
        case '&':
          buffer.append("&amp;");
          break;
        case '<':
          buffer.append("&lt;");
          break;
        case '>':
          buffer.append("&gt;");
          break;
        default:
          buffer.append(ch);
      }
    }
  }

  /**
   * Writes an array element with the given tagName, each item as an elementName element.
   */
  public final void writeArray(String tagName, String elementName, String namespace, List<?> list) {

    // A null or empty list writes nothing, not even the wrapper tag. Only the first item's type is
    // checked. An object item uses its own namespace; a String or Long item, the types SoapReader
    // reads in arrays besides objects, is written as text in the array's namespace.
    if (list == null || list.isEmpty()) {
      return;
    } else if (!(list.get(0) instanceof SoapSerializable || list.get(0) instanceof String || list.get(0) instanceof Long)) {
      System.out.println("Can only serialize arrays of IDataObjects, Strings and Longs!: " + list.get(0).getClass());
      return;
    }

    this.openTag(tagName, namespace);
    for (Object item : list) {
      if (item instanceof SoapSerializable) {
        SoapSerializable dataObject = (SoapSerializable) item;
        this.writeObject(elementName, dataObject.getNamespace(), dataObject);
      } else {
        this.writeString(elementName, namespace, item.toString());
      }
    }
    this.closeTag(tagName, namespace);
  }

  public final void writeDate(String elementName, String elementNS, Date date) {
    this.writeString(elementName, elementNS, date == null ? null : this.converter.formatDate(date));
  }

  /**
   * Writes a boolean element with the given elementName and value.
   */
  public final void writeBoolean(String tagName, String namespace, boolean value) {
    // Lowercase literals are what SoapReader.readBoolean parses as true.
    this.writeString(tagName, namespace, value ? "true" : "false");
  }

  public final String getXml() {
    return buffer.toString();
  }

  public final void closeTag(String tag, String ns) {
    String prefix = prefixes.getPrefix(ns);
    buffer.append("</").append(prefix).append(":").append(tag).append(">");
  }
}
