/*
 * Content-on-demand video list response with an outcome code, converted to and from SOAP XML in
 * the Cod data-contract namespace. Both writeTo and readFrom handle the BaseResponse fields first,
 * then ReturnResult, then the video array, in the same order.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class CodVodResponse extends BaseResponse implements SoapSerializable, Serializable {
  protected CodResult returnResult;
  protected List vods;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    super.writeTo(writer);
    writer.writeEnum("ReturnResult", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod",
        returnResult);
    // The wire name is cVODs and differs from the field name, while each item is named
    // VideoOnDemand.
    writer.writeArray("cVODs", "VideoOnDemand", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod",
        vods);
    return writer;
  }

  /**
   * Returns the namespace.
   * 
   * @return The namespace.
   */

  @Override
  public final String getNamespace() {
    return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod";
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
    // The text must match a CodResult constant name exactly, otherwise valueOf throws and the
    // video list is never read.
    returnResult = CodResult.valueOf(reader.readText("ReturnResult"));
    // The raw list is filled with CodContentInfo objects, one per VideoOnDemand element.
    vods = reader.readArray("cVODs", "VideoOnDemand", CodContentInfo.class);
  }

  public final CodResult getReturnResult() {
    return returnResult;
  }

  public final List getVods() {
    return vods;
  }
}
