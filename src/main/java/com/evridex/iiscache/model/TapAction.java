/*
 * A single TAP action, with an integer id and a detail string, converted to and from SOAP XML in
 * the TAPProtocol.Action.Model data-contract namespace. TapActionBatch builds a list of these from
 * its ActionList items. Both methods use the sequence ActionDetail, ActionID.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

/**
 * The class is not final, but its serialization methods are, so subclasses cannot change the
 * elements or their order.
 */
public class TapAction implements SoapSerializable, Serializable {
  protected String actionDetail;
  protected int actionId;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    writer.writeString("ActionDetail", "http://schemas.datacontract.org/2004/07/TAPProtocol.Action.Model", actionDetail);
    writer.writeInt("ActionID", "http://schemas.datacontract.org/2004/07/TAPProtocol.Action.Model", actionId);
    return writer;
  }

  /**
   * Returns the namespace.
   * 
   * @return The namespace.
   */

  @Override
  public final String getNamespace() {
    return "http://schemas.datacontract.org/2004/07/TAPProtocol.Action.Model";
  }

  /**
   * Populates the object with the SOAP response.
   *
   * @param reader The SOAP reader.
   */

  @Override
  public final void readFrom(SoapReader reader) throws IOException, XmlPullParserException {
    actionDetail = reader.readString("ActionDetail");
    // An int is read, so the ActionID text has to fit the int range.
    actionId = reader.readInt("ActionID");
  }

  public final String getActionDetail() {
    return actionDetail;
  }

  public final int getActionId() {
    return actionId;
  }

}
