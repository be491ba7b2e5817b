/*
 * TAP media reply carrying a TapMediaResponse and a TapResult, converted to and from SOAP XML in
 * the Tap.Model data-contract namespace. Both methods handle the BaseResponse fields, then
 * Response, then ReturnResult, in that order.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class TapResponse extends BaseResponse implements SoapSerializable, Serializable {
  protected TapMediaResponse response;
  protected TapResult returnResult;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    super.writeTo(writer);
    writer.writeObject("Response", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Tap.Model",
        response);
    writer.writeEnum("ReturnResult", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Tap.Model",
        returnResult);
    return writer;
  }

  /**
   * Returns the namespace.
   * 
   * @return The namespace.
   */

  @Override
  public final String getNamespace() {
    return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Tap.Model";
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
    // A new TapMediaResponse is handed to the reader to be populated and is cast back.
    response = (TapMediaResponse) reader.readObject(new TapMediaResponse());
    // The text must spell a TapResult constant exactly. An unmatched or null value makes valueOf
    // throw an exception.
    returnResult = TapResult.valueOf(reader.readText("ReturnResult"));
  }

  public final TapMediaResponse getResponse() {
    return response;
  }

  public final TapResult getReturnResult() {
    return returnResult;
  }
}
