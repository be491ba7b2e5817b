/*
 * TAP action reply carrying an action batch and a TapResult, converted to and from SOAP XML in the
 * Tap.Model data-contract namespace. Both methods handle the BaseResponse fields, then Action,
 * then ReturnResult, in the same order.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class TapActionResponse extends BaseResponse implements SoapSerializable, Serializable {
  protected TapActionBatch action;
  protected TapResult returnResult;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    super.writeTo(writer);
    writer.writeObject("Action", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Tap.Model",
        action);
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
    // A new TapActionBatch is populated, including its nested action list, and cast back.
    action = (TapActionBatch) reader.readObject(new TapActionBatch());
    // The text must match a TapResult constant name exactly, otherwise valueOf throws after the
    // batch has already been read.
    returnResult = TapResult.valueOf(reader.readText("ReturnResult"));
  }

  public final TapActionBatch getAction() {
    return action;
  }

  public final TapResult getReturnResult() {
    return returnResult;
  }
}
