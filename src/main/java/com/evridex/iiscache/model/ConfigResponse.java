/*
 * Configuration reply wrapped together with a digest string, converted to and from SOAP XML in the
 * CommonsSec data-contract namespace. Unlike the BaseResponse subclasses, it has no inherited
 * fields, so writeTo and readFrom deal only with the nested configuration object followed by
 * ReturnDigest.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class ConfigResponse implements SoapSerializable, Serializable {
  protected ConfigurationResponse configurationResult;
  protected String returnDigest;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    // The whole ConfigurationResponse is written as one nested element, before the digest.
    writer.writeObject("ConfigurationResult",
        "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.CommonsSec", configurationResult);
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
    // A new ConfigurationResponse is passed in to be populated and then cast back. The digest is
    // read only after this nested read finishes.
    configurationResult = (ConfigurationResponse) reader.readObject(new ConfigurationResponse());
    returnDigest = reader.readString("ReturnDigest");
  }

  public final ConfigurationResponse getConfigurationResult() {
    return configurationResult;
  }
}
