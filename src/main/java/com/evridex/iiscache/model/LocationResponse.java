/*
 * Location data with a session outcome and server time, converted to and from SOAP XML in the
 * Commons data-contract namespace. Both directions process the BaseResponse fields, Location,
 * ReturnResult and ServerTime in that fixed order. PingSecResponse reads one of these as its
 * nested ping result.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class LocationResponse extends BaseResponse implements SoapSerializable, Serializable {
  protected LocationInfo location;
  protected SessionResult returnResult;
  protected Date serverTime;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    // The base elements precede Location, which is also the order readFrom expects.
    super.writeTo(writer);
    writer.writeObject("Location", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons",
        location);
    writer.writeEnum("ReturnResult", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons",
        returnResult);
    writer.writeDate("ServerTime", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons",
        serverTime);
    return writer;
  }

  /**
   * Returns the namespace.
   * 
   * @return The namespace.
   */

  @Override
  public final String getNamespace() {
    return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons";
  }

  /**
   * Populates the object with the SOAP response.
   *
   * @param reader The SOAP reader.
   */

  @Override
  public final void readFrom(SoapReader reader)
      throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
    super.readFrom(reader);
    // A new LocationInfo is populated by the reader and cast back to that type.
    location = (LocationInfo) reader.readObject(new LocationInfo());
    // The ReturnResult text must equal a SessionResult constant name exactly. An unknown value
    // makes valueOf throw before ServerTime is read.
    returnResult = SessionResult.valueOf(reader.readText("ReturnResult"));
    serverTime = reader.readDate("ServerTime");
  }

  public final SessionResult getReturnResult() {
    return returnResult;
  }

  public final Date getServerTime() {
    return serverTime;
  }
}
