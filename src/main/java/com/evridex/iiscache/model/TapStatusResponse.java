/*
 * TAP status reply holding two enums, converted to and from SOAP XML in the Tap.Model
 * data-contract namespace. Both methods handle the BaseResponse fields first, then ReturnResult,
 * then Status.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class TapStatusResponse extends BaseResponse implements SoapSerializable, Serializable {
  protected TapResult returnResult;
  protected ResultStatus status;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    super.writeTo(writer);
    writer.writeEnum("ReturnResult", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Tap.Model",
        returnResult);
    // Status uses writeEnum, and readFrom reads it back as text for ResultStatus.valueOf.
    writer.writeEnum("Status", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Tap.Model", status);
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
    returnResult = TapResult.valueOf(reader.readText("ReturnResult"));
    // Each value is parsed on its own. If ReturnResult fails to match, Status is never read.
    status = ResultStatus.valueOf(reader.readText("Status"));
  }
}
