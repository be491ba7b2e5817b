/*
 * User check reply carrying only a UserCheckResult beyond the base fields, converted to and from
 * SOAP XML in the Auth data-contract namespace, with the base fields handled first in both
 * directions.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class UserCheckResponse extends BaseResponse implements SoapSerializable, Serializable {
  protected UserCheckResult returnResult;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    super.writeTo(writer);
    writer.writeEnum("ReturnResult", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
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
    return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth";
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
    // The text must equal a UserCheckResult constant exactly, or valueOf throws an exception.
    returnResult = UserCheckResult.valueOf(reader.readText("ReturnResult"));
  }

  public final UserCheckResult getReturnResult() {
    return returnResult;
  }
}
