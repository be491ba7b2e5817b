/*
 * Data objects that fill themselves from a SoapReader and write themselves to a SoapWriter under
 * their own namespace.
 */
package com.evridex.soap;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public interface SoapSerializable {

  void readFrom(SoapReader soapReader) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException;

  SoapWriter writeTo(SoapWriter writer);

  String getNamespace();
}
