/*
 * Ping reply made of a nested LocationResponse and a digest string, converted to and from SOAP XML
 * in the CommonsSec data-contract namespace. It has no base class. Both methods handle PingResult
 * first and ReturnDigest second, and the nested LocationResponse serializes its own base and
 * location fields.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class PingSecResponse implements SoapSerializable, Serializable {
  protected LocationResponse pingResult;
  protected String returnDigest;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    // The nested location response is written as one element, before the digest.
    writer.writeObject("PingResult", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.CommonsSec",
        pingResult);
    writer.writeString("ReturnDigest", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.CommonsSec",
        returnDigest);
    return writer;
  }

  /**
   * Returns the namespace.
   * 
   * @return The namespace.
   */

  @Override
  public final String getNamespace() {
    return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.CommonsSec";
  }

  /**
   * Populates the object with the SOAP response.
   *
   * @param reader The SOAP reader.
   */

  @Override
  public final void readFrom(SoapReader reader)
      throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
    // A new LocationResponse is populated, which also parses its SessionResult. A bad result value
    // there throws before ReturnDigest is read.
    pingResult = (LocationResponse) reader.readObject(new LocationResponse());
    returnDigest = reader.readString("ReturnDigest");
  }

  public final LocationResponse getPingResult() {
    return pingResult;
  }

  public final String getReturnDigest() {
    return returnDigest;
  }
}
