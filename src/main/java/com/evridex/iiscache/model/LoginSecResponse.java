/*
 * Login reply made of a digest string and a nested AccountInfo, converted to and from SOAP XML in
 * the AuthSec data-contract namespace. It does not extend BaseResponse. writeTo and readFrom both
 * put ReturnDigest first and the account object second, and the nested AccountInfo runs its own
 * readFrom or writeTo for its elements.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class LoginSecResponse implements SoapSerializable, Serializable {
  protected String returnDigest;
  protected AccountInfo returnLoginResult;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    // The digest comes before the login result here, which is the reverse of the config and ping
    // wrappers.
    writer.writeString("ReturnDigest", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.AuthSec",
        returnDigest);
    writer.writeObject("ReturnLoginResult",
        "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.AuthSec", returnLoginResult);
    return writer;
  }

  /**
   * Returns the namespace.
   * 
   * @return The namespace.
   */

  @Override
  public final String getNamespace() {
    return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.AuthSec";
  }

  /**
   * Populates the object with the SOAP response.
   *
   * @param reader The SOAP reader.
   */

  @Override
  public final void readFrom(SoapReader reader)
      throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
    returnDigest = reader.readString("ReturnDigest");
    // A new AccountInfo is populated by the reader, which triggers AccountInfo's full
    // field-by-field read, and the result is cast back.
    returnLoginResult = (AccountInfo) reader.readObject(new AccountInfo());
  }

  public final String getReturnDigest() {
    return returnDigest;
  }

  public final AccountInfo getReturnLoginResult() {
    return returnLoginResult;
  }
}
